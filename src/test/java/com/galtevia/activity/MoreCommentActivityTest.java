/*
 * Tests MoreCommentActivity, opened with a coupon id and a title. It loads comments ten to a page
 * and fetches the next page when the list comes to rest at its end. It shows each row's floor,
 * name, time and avatar. A tap on the like entry toggles the like through the server, with both
 * the app's login flag and the server session checked. Share offers matching apps in a grid. Back
 * finishes with result code 52, carrying the comment count, the like count and the liked flag. The
 * static helpers log in, open, count rows, scroll and go back.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.MemoryImageCache;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The product page's comment list: pages of comments, like and unlike, share, back with the counts. */
@RunWith(RobolectricTestRunner.class)
public class MoreCommentActivityTest {
	/**
	 * Base URL of the test server, used to build the image URLs the screen should load.
	 */
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.server();
	}

	/** Logs xiaoming in on the stand-in (the shared client keeps the session cookie). */
	static void logIn() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		// Checks the raw response body for a true status.
		assertTrue(HttpClient.post("http://api.service.example/user/login", params).contains("\"status\":true"));
		// The screen also checks the app's own flag before sending a like; likingNeedsLogin relies
		// on that.
		AppState.INSTANCE.isLoggedIn = true;
	}

	/** The screen as the product page opens it. */
	static MoreCommentActivity open(int id) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, MoreCommentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("brandtitle", "东京樱花五日游");
		return Robolectric.buildActivity(MoreCommentActivity.class, intent).setup().get();
	}

	static int rows(MoreCommentActivity activity) {
		// -1 means the adapter does not exist yet, so a wait for 0 can tell an empty list from one
		// that has not loaded.
		return activity.commentAdapter == null ? -1 : activity.commentAdapter.getCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end of the list and lets it come to rest, which asks for the next page. */
	static void scrollToEnd(MoreCommentActivity activity) {
		ListView list = activity.listView;
		// Selects the last row and waits until it is really visible, so the end-of-list check in
		// the listener holds.
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Scroll state 0 is idle, the moment the listener asks for the next page; it is called
		// directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}

	static Intent back(MoreCommentActivity activity) {
		// A single key-down is enough to finish the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(52, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void commentsComePageByPageWithFloorAvatarNameAndTime() {
		MoreCommentActivity activity = open(101);
		assertEquals("全部评论", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());
		// A full first page is ten rows.
		TestSupport.waitFor(() -> rows(activity) == 10);
		assertEquals(View.GONE, activity.progressImage.getVisibility());

		View newest = activity.listView.getChildAt(0);
		assertEquals("已经推荐给朋友了。", text(newest, R.id.content));
		assertEquals("阿杰", text(newest, R.id.userName));
		// The newest comment is floor 13 of 13, so floors count up from the oldest.
		assertEquals("13F", text(newest, R.id.floor));
		long secs = LocalDateTime.parse("2025-04-13T18:25").atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
		// Epoch seconds times 1000 give milliseconds, formatted in the JVM's default zone, as the
		// row's time is expected to be.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(secs * 1000), text(newest, R.id.comment_date));
		ImageView avatar = (ImageView) newest.findViewById(R.id.user);
		String face = base + "/img/face-4.png";
		// The avatar must hold the very bitmap object from the cache, not just some image.
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(face) != null && avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() == MemoryImageCache.getInstance().get(face));

		scrollToEnd(activity);
		// The second page brings the remaining three, for thirteen.
		TestSupport.waitFor(() -> rows(activity) == 13);
		// Row 12 may be off screen, so it is built through the adapter directly.
		View oldest = activity.commentAdapter.getView(12, null, activity.listView);
		assertEquals("性价比很高，酒店位置方便。", text(oldest, R.id.content));
		assertEquals("1F", text(oldest, R.id.floor));
		// Two pages have been loaded.
		assertEquals(2, activity.pageIndex);

		Intent result = back(activity);
		assertEquals(13, result.getIntExtra("commentInt", -1));
		assertEquals(3, result.getIntExtra("praiseInt", -1));
		assertFalse(result.getBooleanExtra("isPraise", true));
	}

	@Test
	public void aCouponWithoutCommentsShowsAnEmptyList() {
		MoreCommentActivity activity = open(103);
		// 0 rather than -1: the adapter exists and holds no rows.
		TestSupport.waitFor(() -> rows(activity) == 0);
		assertEquals(0, back(activity).getIntExtra("commentInt", -1));
	}

	@Test
	public void theLikedStateComesFromTheCouponAndATapTogglesIt() throws Exception {
		logIn();
		MoreCommentActivity activity = open(102);
		TextView praise = (TextView) activity.findViewById(R.id.praise_num);
		// Coupon 102 starts liked, so its count is taken as the baseline.
		TestSupport.waitFor(() -> "已赞".equals(praise.getText().toString()));
		int liked = activity.praiseCount;

		activity.findViewById(R.id.praise_layout).performClick();
		TestSupport.waitFor(() -> "赞".equals(praise.getText().toString()));
		// User 1's like list on the server loses 102 after the unlike.
		assertFalse(likes(1).toString().contains("102"));
		activity.findViewById(R.id.praise_layout).performClick();
		TestSupport.waitFor(() -> "已赞".equals(praise.getText().toString()));
		assertTrue(likes(1).toString().contains("102"));
		activity.findViewById(R.id.praise_layout).performClick();
		TestSupport.waitFor(() -> "赞".equals(praise.getText().toString()));

		Intent result = back(activity);
		// Unlike, like, unlike: net one fewer like than at the start.
		assertEquals(liked - 1, result.getIntExtra("praiseInt", -1));
		assertFalse(result.getBooleanExtra("isPraise", true));
	}

	@Test
	public void likingNeedsLogin() {
		MoreCommentActivity activity = open(101);
		activity.findViewById(R.id.praise_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// the app thinks it is logged in but the server has no session: 10001 opens login too
		AppState.INSTANCE.isLoggedIn = true;
		activity.findViewById(R.id.praise_layout).performClick();
		// canPraise turns true again once the failed request has been handled.
		TestSupport.waitFor(() -> activity.canPraise);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The label stays unliked after the failure.
		assertEquals("赞", ((TextView) activity.findViewById(R.id.praise_num)).getText().toString());
	}

	@Test
	public void shareSendsTheTextToThePickedApp() throws Exception {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.ShareActivity");
		ComponentName bluetooth = new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.LauncherActivity");
		// Both apps are registered for plain-text sends, yet the grid offers only one of them.
		for (ComponentName target : new ComponentName[] {notes, bluetooth}) {
			packages.addActivityIfNotPresent(target);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("text/plain");
			packages.addIntentFilterForActivity(target, filter);
		}
		MoreCommentActivity activity = open(101);
		activity.findViewById(R.id.share_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.shareGridView);
		assertEquals(1, grid.getAdapter().getCount());

		// The click needs only the position; no row view is passed.
		grid.performItemClick(null, 0, 0);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		// The single offered entry is the notes app.
		assertEquals(notes, sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("东京樱花五日游", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Linear search of the server's users by mid; returns null when none matches.
	 */
	static JSONArray likes(int mid) throws Exception {
		JSONArray users = StubServer.data().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getInt("mid") == mid) {
				return users.getJSONObject(i).getJSONArray("likes");
			}
		}
		return null;
	}

	@Test
	public void offlineTheNextPageGivesUpAndPagingStaysOpen() {
		MoreCommentActivity activity = open(101);
		TestSupport.waitFor(() -> rows(activity) == 10);
		TestSupport.serverDown();
		scrollToEnd(activity);
		// Removal of the footer marks the failed page request as done.
		TestSupport.waitFor(() -> activity.listView.getFooterViewsCount() == 0);
		// Either flag still set means paging can be tried again.
		assertTrue(activity.hasMore || activity.loadingMore);
		// The rows already loaded are kept.
		assertEquals(10, rows(activity));
	}
}
