/*
 * Shows and edits the user's profile: avatar, name, coupon, attention and points counts, city,
 * birthday and phone. onCreate binds the views, sizes the avatar to the screen, hides the content
 * behind a spinner and submits a UserInfoLoader. The search button switches into edit mode, and
 * exitEditMode switches back. An avatar change goes through onActivityResult: a gallery or camera
 * image is sent to a crop activity, and the cropped bitmap is shown, written to userImg.png and
 * flagged so that Save uploads it. Save submits the upload and a UserInfoSaveTask; Cancel restores
 * the text fields and reloads. pendingRefresh makes onResume reload after the coupon or attention
 * screens.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Schedule;
import com.galtevia.model.StorageUtil;
import com.galtevia.service.BitmapCache;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.galtevia.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 个人空间
 * 
 */
public class MySpaceActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout headLayout;
	private ImageView leftMenu;
	private View searchButton;
	private TextView headTitle;
	private ImageView editIcon;
	private RelativeLayout ticketLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout attentionLayout;

	/**
	 * 非编辑状态时显示的布局
	 */
	private LinearLayout layoutOne;
	/**
	 * 编辑状态时候的状态
	 */
	private LinearLayout layoutThree;
	/**
	 * 头像显示的frameLayout
	 */
	private FrameLayout iconLayout;
	/**
	 * 只有在编辑状态才显示的TextView
	 */
	private TextView changeTip;

	private ImageView birthdayIcon;
	private ImageView cityIcon;
	private ImageView drivder;
	private Button saveButton;
	private Button cancelButton;
	TextView birthdayText;
	TextView phoneText;
	TextView cityName;
	/**
	 * 滚动视图
	 */
	ScrollView scrollView;
	TextView nameText;
	/**
	 * 优惠劵数量
	 */
	TextView promoCodeCount;
	/**
	 * 关注数量
	 */
	TextView attentionCount;
	/**
	 * 积分数量
	 */
	TextView integralCount;
	/**
	 * 昵称
	 */
	TextView nicknameText;

	/**
	 * 头像
	 */
	RoundImageView avatar;
	/**
	 * 头像加载
	 */
	ProgressBar faceProgress;
	/**
	 * 页面加载progressImageView
	 */
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	String promoCodeCountText;
	String attentionCountText;
	String integralCountText;
	/**
	 * 城市
	 */
	String cityText;
	String birthday;
	String birthdayValue;
	String phoneValue;
	private String tag = "MySpaceActivity";
	private String logTag = "MySpaceActivity";
	String shortPromoCodeCount;
	String shortAttentionCount;
	String shortValue;

	/**
	 * Set only after a crop result has been handled; Save uploads the avatar only when this is
	 * set, and both Save and Cancel clear it.
	 */
	private boolean avatarChanged = false;

	/**
	 * 生日
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	/**
	 * 设置头像的选项
	 */
	private String[] faceOptions = null;
	/**
	 * A Boolean object: onCreate assigns it false before onResume unboxes it, since unboxing an
	 * unset value would throw a NullPointerException.
	 */
	private Boolean pendingRefresh;
	ImageLoader imageLoader;
	Schedule userInfo;

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		// Undoes the edit-mode setup made in onClick for search_btn. The avatar and the birthday
		// and city rows stop reacting to taps, the edit-only views hide and the title returns to
		// my_space. Keep both paths in step when adding an editable field.
		avatar.setOnClickListener(null);
		layoutOne.setVisibility(View.VISIBLE);
		drivder.setVisibility(View.VISIBLE);
		layoutThree.setVisibility(View.GONE);
		changeTip.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		birthdayIcon.setVisibility(View.GONE);
		cityIcon.setVisibility(View.GONE);
		birthdayLayout.setOnClickListener(null);
		cityLayout.setOnClickListener(null);
		birthdayLayout.setClickable(false);
		cityLayout.setClickable(false);
		headTitle.setText(R.string.my_space);
	}

	private void cropImage(Uri uri) {

		// Asks a crop activity for a 1:1 crop scaled to 320 × 320 with return-data true, so the
		// bitmap comes back in the result extras under "data"; request code 2 in onActivityResult
		// reads it there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);
	}

	/**
	 * Code 10001 opens LoginActivity with a fade. Every code, 10001 included, then shows the
	 * error's message as a long toast.
	 */
	static void handleError(MySpaceActivity activity, ApiResult error) {
		switch (error.getCode()) {
		case 10001:
			// 需要重新登录
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
		Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	private void showFaceDialog() {
		// Offers the faceOptions entries and hands the chosen index to AvatarPickListener; the
		// negative button goes to DialogDismissListener.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.set_face))
				.setItems(faceOptions, new AvatarPickListener(this))
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogDismissListener(this)).show();
	}

	static void stopProgressAnimation(MySpaceActivity activity) {
		// The null check covers a call before onCreate has taken the animation from the image
		// background.
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is ignored when the called activity was cancelled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				/**
				 * 相册
				 */
				Uri uri = data.getData();
				// A picked image goes straight to the crop step, whose result arrives back as
				// request code 2.
				cropImage(uri);
				break;
			case 1:
				/**
				 * 拍照
				 */
				if (StorageUtil.hasSdCard()) {
					// The camera result is read from faceImage.jpg at the root of external storage
					// and then cropped like a gallery pick.
					File faceFile = new File(Environment
							.getExternalStorageDirectory() + "/faceImage.jpg");
					Uri faceUri = Uri.fromFile(faceFile);
					cropImage(faceUri);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// A crop result with no intent or no extras leaves the avatar unchanged.
				if (data == null) {
					break;
				}
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle == null) {
						break;
					}
					Bitmap bitmap = bundle.getParcelable("data");
					if (bitmap != null) {
						// 从内存中保存作为缓存
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						avatar.setImageDrawable(drawable);
						// Keeps a copy named userImg.png in the image directory. Write errors are
						// only printed, and avatarChanged is set below in either case.
						File bcPath = new File(
								BitmapCache.getImageDir(this),
								"userImg.png");
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(bcPath);
							bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						avatarChanged = true;
					}
				}
				break;
			case 3:
				Bundle bundle = data.getExtras();
				// Request 3 returns the phone in the "phone" extra, which updates both phoneValue
				// and the shown text.
				phoneValue = bundle.getString("phone");
				phoneText.setText(phoneValue);
				break;
			case 4:
				Bundle cityBundle = data.getExtras();
				// Request 4 comes from the city row below; the "cityname" extra replaces both
				// cityText and the shown city.
				cityText = cityBundle.getString("cityname");
				cityName.setText(cityText);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The frame's listener is set in onCreate and never cleared, while the avatar image gets
		// this listener only in edit mode.
		case R.id.my_icon:
			showFaceDialog();
			break;
		case R.id.my_avatar:
			showFaceDialog();
			break;

		case R.id.promo_code_layout:
			Intent ticket = new Intent();
			ticket.setClass(this, VipTicketActivity.class);
			// Flags a reload so that onResume fetches the profile again after returning from the
			// coupon screen.
			pendingRefresh = true;
			startActivity(ticket);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		case R.id.attention_layout:
			pendingRefresh = true;
			Intent attention = new Intent(this, AttentionActivity.class);
			startActivity(attention);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.cityname_layout:
			// Opens EditActivity with the current city as "content" plus a title; its result
			// returns as request code 4.
			Intent intent = new Intent(MySpaceActivity.this,
					EditActivity.class);
			Bundle extras = new Bundle();
			extras.putString("content", cityText);
			extras.putString("title",
					getResources().getString(R.string.cityname_edit));
			intent.putExtras(extras);
			startActivityForResult(intent, 4);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.cancel:
			// Leaves edit mode and clears the avatar flag; userImg.png is not removed here.
			exitEditMode();
			avatarChanged = false;
			// Each field is blanked when its stored string is the literal "null" and otherwise
			// reset from userInfo, and a UserInfoLoader is then submitted to reload the profile.
			if (cityText.equals("null")) {
				cityName.setText("");
			} else {
				cityName.setText(userInfo.getDate());
			}
			if (phoneValue.equals("null")) {
				phoneText.setText("");
			} else {
				phoneText.setText(userInfo.getLocation());
			}
			if (birthdayValue.equals("null")) {
				birthdayText.setText("");
			} else {
				birthdayText.setText(userInfo.getColor());
			}
			AppState.INSTANCE.executor.execute(new UserInfoLoader(this));
			break;

		case R.id.save:
			// Edit mode is left first; the avatar upload, when flagged, is submitted before the
			// profile save, and both go to the shared executor.
			exitEditMode();
			if (avatarChanged) {
				AppState.INSTANCE.executor.execute(new AvatarUploadTask(this));
				avatarChanged = false;
			}
			AppState.INSTANCE.executor.execute(new UserInfoSaveTask(this));
			break;

		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.search_btn:
			/**
			 * 进入编辑模式
			 */
			avatar.setOnClickListener(this);
			layoutOne.setVisibility(View.GONE);
			layoutThree.setVisibility(View.VISIBLE);
			changeTip.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			birthdayIcon.setVisibility(View.VISIBLE);
			cityIcon.setVisibility(View.VISIBLE);
			drivder.setVisibility(View.GONE);
			cityLayout.setOnClickListener(this);
			birthdayLayout.setClickable(true);
			cityLayout.setClickable(true);
			birthdayLayout.setOnClickListener(new ShowDialogClickListener(this));
			headTitle.setText(R.string.edit_myspace);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myspace);
		drivder = (ImageView) findViewById(R.id.diver_one);
		nameText = (TextView) findViewById(R.id.my_name);
		promoCodeCount = (TextView) findViewById(R.id.promocode_num);
		attentionCount = (TextView) findViewById(R.id.attention_num);
		integralCount = (TextView) findViewById(R.id.integral_num);
		cityName = (TextView) findViewById(R.id.cityname_contents);
		birthdayText = (TextView) findViewById(R.id.birthday_contents);
		phoneText = (TextView) findViewById(R.id.phonenumble_contents);
		nicknameText = (TextView) findViewById(R.id.nickname_contents);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headTitle = (TextView) findViewById(R.id.head_text);
		avatar = (RoundImageView) findViewById(R.id.my_avatar);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		editIcon = (ImageView) findViewById(R.id.head_layout_me);
		searchButton = findViewById(R.id.search_btn);
		ticketLayout = (RelativeLayout) findViewById(R.id.promo_code_layout);
		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		progressImage = (ImageView) findViewById(R.id.myspaceProgress);
		faceProgress = (ProgressBar) findViewById(R.id.faceProgress);
		iconLayout = (FrameLayout) findViewById(R.id.my_icon);
		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutThree = (LinearLayout) findViewById(R.id.layout_three);
		changeTip = (TextView) findViewById(R.id.change_tip);
		saveButton = (Button) findViewById(R.id.save);
		cancelButton = (Button) findViewById(R.id.cancel);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		cityLayout = (RelativeLayout) findViewById(R.id.cityname_layout);
		birthdayIcon = (ImageView) findViewById(R.id.birthday_icon);
		cityIcon = (ImageView) findViewById(R.id.cityname_icon);
		drivder = (ImageView) findViewById(R.id.diver_one);
		attentionLayout = (RelativeLayout) findViewById(R.id.attention_layout);
		// The screen starts in view mode: the avatar and the birthday and city rows get no
		// listeners until edit mode.
		headLayout.setOnClickListener(this);
		avatar.setOnClickListener(null);

		ticketLayout.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		birthdayLayout.setOnClickListener(null);
		cityLayout.setOnClickListener(null);
		birthdayLayout.setClickable(false);
		cityLayout.setClickable(false);
		attentionLayout.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// Sets up the image loader at screen width with a 0.25 memory-cache setting; onPause,
		// onResume and onDestroy manage it.
		ImageCacheParams cache = new ImageCacheParams(this, tag);
		cache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this, width);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getSupportFragmentManager(), cache);

		leftMenu.setImageResource(R.drawable.return_back);
		editIcon.setImageResource(R.drawable.edit);
		headTitle.setText(R.string.my_space);
		headTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		progressImage.setVisibility(View.VISIBLE);
		// 设置avatar高度与宽度与屏幕关联
		DisplayMetrics screenSize = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenSize);
		int screenWidth = screenSize.widthPixels;
		android.view.ViewGroup.LayoutParams layoutParams = avatar
				.getLayoutParams();
		// The avatar is square at screen width / 2.5, e.g. 1080 px gives 432 × 432, and the change
		// tip gets the same width.
		layoutParams.height = (int) (screenWidth / 2.5);
		layoutParams.width = (int) (screenWidth / 2.5);
		avatar.setLayoutParams(layoutParams);
		changeTip.setWidth((int) (screenWidth / 2.5));
		// Index 0 is select_local_image and index 1 is photo in the avatar dialog.
		faceOptions = new String[] {
				getResources().getString(R.string.select_local_image),
				getResources().getString(R.string.photo) };

		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();
		// The profile content stays hidden while the first load runs under the spinner.
		scrollView.setVisibility(View.GONE);

		AppState.INSTANCE.executor.execute( new UserInfoLoader(this));

		// Assigned here so that the first onResume unboxes false and does not reload a second
		// time.
		pendingRefresh = false;
	}

	/**
	 * 修改生日
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 555 builds a dialog; any other id returns null.
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();

		switch (id) {
		case 555:
			DateSetListener ds = new DateSetListener(this);
			// A stored birthday is split on "-" into year, month and day, e.g. "1990-05-17" gives
			// 1990, 4, 17, since DatePickerDialog months start at 0. The literal "null" falls back
			// to today's date.
			if (!birthdayValue.equals("null")) {
				String[] date = new String(birthdayValue).split("-");
				birthYear = Integer.parseInt(date[0]);
				birthMonth = Integer.parseInt(date[1]) - 1;
				birthDay = Integer.parseInt(date[2]);
				dialog = new DatePickerDialog(this, ds, birthYear,
						birthMonth, birthDay);
			} else {
				dialog = new DatePickerDialog(this, ds,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

			}
			// 设置不能再点外取消
			dialog.setCanceledOnTouchOutside(false);
			break;
		}
		return dialog;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a fade; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.setPaused(true);
		imageLoader.setPaused(true);
		imageLoader.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
		// The flag is cleared before the reload, so each return after a flagged screen triggers
		// exactly one reload.
		if (pendingRefresh) {
			pendingRefresh = false;
			AppState.INSTANCE.executor.execute( new UserInfoLoader(this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Built by a field initializer at construction, before onCreate submits any task.
	 */
	Handler handler = new SpaceHandler(this);
}
