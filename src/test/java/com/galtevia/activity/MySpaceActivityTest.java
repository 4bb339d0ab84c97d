/*
 * Tests MySpaceActivity for the server's first user. The profile and its counts show once the
 * scroll view appears, the rows open my codes and follows, and the counts reload on resume. Scores
 * are shortened to ten-thousands, and a guest is sent to login. Edit mode changes the city through
 * EditActivity (request 4) and the birthday through a date picker, saves them to the server, and
 * restores them on cancel. The avatar comes from the gallery (request 0) or the camera (request
 * 1), goes through a crop (request 2), and is uploaded once on save. MediaScanner registers under
 * the media store authority.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.MemoryImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** My space, opened from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceActivityTest {
	private String base;

	@Before
	public void setUp() {
		// Base URL of the test server, used to build the avatar URLs.
		base = TestSupport.server();
	}

	/**
	 * Returns the controller, not the activity, so a test can drive pause and resume.
	 */
	static ActivityController<MySpaceActivity> open() {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MySpaceActivity.class, new Intent(context, MySpaceActivity.class)).setup();
	}

	static MySpaceActivity loaded() throws Exception {
		MoreCommentActivityTest.logIn();
		MySpaceActivity activity = open().get();
		// The scroll view appears once the profile has loaded.
		TestSupport.waitFor(() -> activity.scrollView.getVisibility() == View.VISIBLE);
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static JSONObject user(int mid) throws Exception {
		// Reads the users array at index mid - 1, so it expects users stored in mid order from 1.
		return StubServer.data().getJSONArray("users").getJSONObject(mid - 1);
	}

	static boolean shows(android.widget.ImageView view, String url) {
		// True only when the view holds the very bitmap object cached for that URL.
		return MemoryImageCache.getInstance().get(url) != null && view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() == MemoryImageCache.getInstance().get(url);
	}

	@Test
	public void theProfileAndItsCountsAreShownAndTheRowsOpenCodesAndFollows() throws Exception {
		MoreCommentActivityTest.logIn();
		ActivityController<MySpaceActivity> controller = open();
		MySpaceActivity activity = controller.get();
		TestSupport.waitFor(() -> activity.scrollView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.progressImage.getVisibility());
		assertEquals("我的空间", text(activity, R.id.head_text));
		// the screen's own header is the top of the window: the theme draws no title bar
		int[] header = new int[2];
		((View) activity.findViewById(R.id.head_text).getParent()).getLocationInWindow(header);
		// A y of 0 means nothing is drawn above the screen's own header.
		assertEquals(0, header[1]);
		assertEquals("小明", text(activity, R.id.my_name));
		assertEquals("小明", text(activity, R.id.nickname_contents));
		assertEquals("上海", text(activity, R.id.cityname_contents));
		assertEquals("13800138000", text(activity, R.id.phonenumble_contents));
		assertEquals("1990-05-01", text(activity, R.id.birthday_contents));
		assertEquals("12", text(activity, R.id.promocode_num));
		assertEquals("11", text(activity, R.id.attention_num));
		assertEquals("120", text(activity, R.id.integral_num));
		TestSupport.waitFor(() -> shows(activity.avatar, base + "/img/face-1.png"));

		activity.findViewById(R.id.promo_code_layout).performClick();
		assertEquals(VipTicketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.attention_layout).performClick();
		assertEquals(AttentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// on return the counts are loaded again
		Map<String, String> params = new HashMap<String, String>();
		params.put("brand", "1");
		params.put("type", "0");
		// This request brings the follow count on the server to 10, which only a reload on resume
		// can show.
		HttpClient.get("http://mapi.shop.example/user/follow", params);
		// The pause and resume cycle makes the screen fetch its counts again.
		controller.pause().resume();
		TestSupport.waitFor(() -> "10".equals(text(activity, R.id.attention_num)));
	}

	@Test
	public void largeCountsAreShownInTenThousandsAndAGuestIsSentToLogin() throws Exception {
		user(1).put("scores", 1234567);
		MySpaceActivity activity = loaded();
		// 1234567 / 10000 = 123, shown with the ten-thousand unit.
		assertEquals("123万", text(activity, R.id.integral_num));

		// The server comes up again, and the second screen is then treated as a guest by the
		// checks below.
		TestSupport.server();
		MySpaceActivity guest = open().get();
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// The spinner is hidden even though no profile loaded.
		assertEquals(View.GONE, guest.progressImage.getVisibility());
	}

	@Test
	public void cityAndBirthdayAreEditedAndSavedAndCancelRestoresThem() throws Exception {
		MySpaceActivity activity = loaded();
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals("编辑资料", text(activity, R.id.head_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
		// Edit mode shows the save button and the field icons.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cityname_icon).getVisibility());

		EditActivity edit = editCity(activity);
		EditText field = (EditText) edit.findViewById(R.id.edittext_edit);
		assertEquals("上海", field.getText().toString());
		assertEquals("修改城市", text(edit, R.id.head_text));
		field.setText("");
		edit.findViewById(R.id.save_edit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Sixteen characters, one over the fifteen-character limit, so the edit screen stays open.
		field.setText("一二三四五六七八九十一二三四五六");
		edit.findViewById(R.id.save_edit).performClick();
		assertEquals("城市名称不能超过15个字", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		returnCity(activity, edit, "杭州");
		assertEquals("杭州", text(activity, R.id.cityname_contents));

		activity.findViewById(R.id.birthday_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1990, picker.getDatePicker().getYear());
		// DatePicker months start at 0, so 4 is May, matching the stored birthday.
		assertEquals(4, picker.getDatePicker().getMonth());
		assertEquals(1, picker.getDatePicker().getDayOfMonth());
		// Month 5 is June, so the text becomes 1991-06-02.
		picker.updateDate(1991, 5, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "1991-06-02".equals(text(activity, R.id.birthday_contents)));

		activity.findViewById(R.id.save).performClick();
		assertEquals("我的空间", text(activity, R.id.head_text));
		assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
		// The saved city is read back through userInfo.getDate and the birthday through getColor.
		TestSupport.waitFor(() -> activity.userInfo != null && "杭州".equals(activity.userInfo.getDate()));
		TestSupport.waitFor(() -> "1991-06-02".equals(activity.userInfo.getColor()));
		assertEquals("杭州", user(1).getString("address"));
		assertEquals("1991-06-02", user(1).getString("birthday"));
		// The mobile number is sent unchanged along with the edited fields.
		assertEquals("13800138000", user(1).getString("mobile"));
		assertEquals("杭州", text(activity, R.id.cityname_contents));
		assertEquals("1991-06-02", text(activity, R.id.birthday_contents));

		activity.findViewById(R.id.search_btn).performClick();
		returnCity(activity, editCity(activity), "北京");
		assertEquals("北京", text(activity, R.id.cityname_contents));
		// Cancel puts back the last saved city and leaves the server untouched.
		activity.findViewById(R.id.cancel).performClick();
		assertEquals("杭州", text(activity, R.id.cityname_contents));
		assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());
		TestSupport.waitFor(() -> "杭州".equals(activity.cityText));
		assertEquals("杭州", user(1).getString("address"));
	}

	/**
	 * The city row asks for EditActivity with request code 4, and the same intent builds the edit
	 * screen.
	 */
	static EditActivity editCity(MySpaceActivity activity) {
		activity.findViewById(R.id.cityname_layout).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, request.requestCode);
		return Robolectric.buildActivity(EditActivity.class, request.intent).setup().get();
	}

	/**
	 * Saves in the edit screen and feeds its result code and intent back to my space, as the
	 * platform would on return.
	 */
	static void returnCity(MySpaceActivity activity, EditActivity edit, String city) {
		((EditText) edit.findViewById(R.id.edittext_edit)).setText(city);
		edit.findViewById(R.id.save_edit).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(activity).receiveResult(new Intent(activity, EditActivity.class), shadowOf(edit).getResultCode(),
				shadowOf(edit).getResultIntent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedOrTakenPictureIsCroppedShownAndUploadedOnSave() throws Exception {
		// A mounted external storage and the registered provider let the camera branch build its
		// output URI.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MySpaceActivity activity = loaded();
		activity.findViewById(R.id.my_icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置头像", shadowOf(dialog).getTitle().toString());
		// Item 1 is the camera; item 0 below is the gallery.
		shadowOf(dialog).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the platform hands the camera the media store's entry for the app's file
		File photo = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
		// Entry ids count from 1, so a missing path gives 0 and fails the check below.
		int entry = MediaScanner.files.indexOf(photo.getAbsolutePath()) + 1;
		assertTrue(entry > 0);
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry),
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera returns no data; the crop is then pointed at the file itself.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), crop(activity).intent.getData());

		// in edit mode the avatar itself opens the choice too
		activity.findViewById(R.id.search_btn).performClick();
		activity.findViewById(R.id.my_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = crop(activity);
		assertEquals(picked, crop.intent.getData());
		// The crop asks for a 320 px wide output.
		assertEquals(320, crop.intent.getIntExtra("outputX", 0));

		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		// The crop hands back its bitmap in the data extra, and the screen shows it at once.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(cropped, ((BitmapDrawable) activity.avatar.getDrawable()).getBitmap());

		activity.findViewById(R.id.save).performClick();
		// A new avatar URL after the upload shows the server stored the new image.
		String face = base + "/img/face-1-1.png";
		TestSupport.waitFor(() -> shows(activity.avatar, face));
		// The server keeps the upload as base64 PNG; decoding it gives the 320 px image, green at
		// its centre.
		byte[] stored = Base64.getDecoder().decode(user(1).getString("face_png"));
		Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(320, uploaded.getWidth());
		assertEquals(Color.GREEN, uploaded.getPixel(160, 160));

		// once saved, a later save or a crop that cancel threw away uploads nothing more
		activity.findViewById(R.id.search_btn).performClick();
		activity.findViewById(R.id.save).performClick();
		activity.findViewById(R.id.search_btn).performClick();
		activity.findViewById(R.id.my_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(activity).receiveResult(crop(activity).intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		activity.findViewById(R.id.cancel).performClick();
		activity.findViewById(R.id.search_btn).performClick();
		activity.findViewById(R.id.save).performClick();
		// All tasks submitted to the app's executor are done once completed equals submitted, so
		// any late upload would have happened by now.
		ThreadPoolExecutor workers = (ThreadPoolExecutor) AppState.INSTANCE.executor;
		TestSupport.waitFor(() -> workers.getCompletedTaskCount() == workers.getTaskCount());
		// A version of 1 means the first save was the only upload.
		assertEquals(1, user(1).getInt("face_version"));
	}

	/** The phone's media store: the platform has it index a file:// camera output of an app that targets below 30. */
	public static class MediaScanner extends ContentProvider {
		/** The indexed files; a file's entry id is its place here, from 1. */
		static final List<String> files = new ArrayList<String>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			if (!files.contains(path)) {
				files.add(path);
			}
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(path) + 1));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider load; the other operations do nothing.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ShadowActivity.IntentForResult crop(MySpaceActivity activity) {
		// The crop is always request code 2 with the camera app's crop action.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		return crop;
	}
}
