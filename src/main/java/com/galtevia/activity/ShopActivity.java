/*
 * Shows one product or offer and lets the user act on it. onCreate finds the views, starts the
 * loading animation, reads the "id" extra and queues a detail task and a count task on the shared
 * AppState executor. showShopDetail fills the texts, web views and main button from a Coupon, and
 * showContent fades the content in while the loader fades out. onClick branches on the view id to
 * handle back, phone, like, share, comments, the coupon or type-5 action and more promotions,
 * sending users who are not logged in to LoginActivity. State is shared through AppState.INSTANCE
 * (isLoggedIn, refreshing, albumPage, executor) and the static currentActivity and
 * promotionOpened.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.RecommendProductAdapter;
import com.galtevia.adapter.ShareAppAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.fragment.ImageDetailFragment;
import com.galtevia.model.CodeData;
import com.galtevia.model.Coupon;
import com.galtevia.model.Event;
import com.galtevia.model.Person;
import com.galtevia.model.ApiResult;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.parser.QrCodeEncoder;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.galtevia.view.HorizontalListView;
import com.galtevia.view.RoundImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request code for both comment screens. onActivityResult branches only on the result codes 51
	 * and 52, never on this value.
	 */
	private static final int commentRequestCode = 50;
	ViewPager albumPager;
	ImagePagerAdapter albumAdapter;
	ImageLoader imageLoader;
	AlertDialog downloadDialog, confirmDialog;
	AnimationDrawable loadingAnimation;
	ImageView loadingView;
	ProgressBar progressBar;
	TextView headTitleView, albumCountView, priceView, remainderView,
			brandTitleView, priceNameView, remainderNameView,
			couponFinishedView, commentCountView, praiseCountView;
	Button couponButton;
	private ImageView backImage;
	ImageView praiseImage;
	private View backLayout, searchButton, shopInfoLayout, telLayout;
	View ruleLayout;
	LinearLayout nullHintLayout, praiseLayout, shareLayout,
			commentLayout;
	/**
	 * Raw list read by ImagePagerAdapter.getItem, which casts each entry to String, so it must
	 * hold a URL for every page index below the adapter's count.
	 */
	List imageUrls;
	ScrollView scrollView;
	/**
	 * couponType starts at 0 until showShopDetail parses it; minDays is sent to BookActivity as
	 * "mindays" and starts at 1.
	 */
	int productId, pageIndex, activityType, couponType = 0, remainderCount,
			animDuration, priceMode, minDays = 1, merchantId, praiseCount,
			commentCount;
	/**
	 * likeEnabled gates like requests; needReload is set by handleError for code 10001 and
	 * consumed once in onResume.
	 */
	boolean firstLoad = true, praised = false, likeEnabled = true,
			needReload = false;
	Coupon shopDetail;
	TextView shopNameView, shopAddressView;
	RoundImageView roundImageView;
	CodeData codeData;
	List<Event> dataList, recommendList;
	List<Person> stores;
	private RelativeLayout morePromotionButton;
	HorizontalListView horizontalListView;
	RecommendProductAdapter horizontalAdapter;
	String shopName, brandTitle, codeText, codeType, codeAction;
	String hotelName, hotelPrice, roomType, contactNumber, telephone,
			productName;
	WebView ruleWebView, introWebView;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private String tag = "ShopActivity";
	/**
	 * Static, so it is shared by every instance; it is set true when the more-promotions screen is
	 * opened.
	 */
	public static boolean promotionOpened = false;
	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static Activity currentActivity;
	int storeCount = 0, loadCount = 0, actionType = 0;
	String beginDate, endDate, tip;
	/**
	 * onResume sends it message 121, and onDestroy drops all its pending messages and callbacks so
	 * none run against a destroyed activity.
	 */
	Handler messageHandler = new MessageHandler(this);

	/**
	 * Shortens a count by its decimal digit count, keeping the leading digits and appending the
	 * ten-thousand unit. The digits are truncated, not rounded: 12345 gives "1万", 19999 gives
	 * "1万", 123456 gives "12万" and 12345678 gives "1234万". Strings shorter than 5 or longer than 8
	 * characters are returned unchanged, so 999 gives "999" and 123456789 stays as it is.
	 */
	public static String formatCount(int count) {
		String countString = String.valueOf(count);
		String str = null;
		if (countString.length() >= 5 && countString.length() < 6) {
			str = countString.substring(0, 1) + "万";
		} else if (countString.length() >= 6 && countString.length() < 7) {
			str = countString.substring(0, 2) + "万";
		} else if (countString.length() >= 7 && countString.length() < 8) {
			str = countString.substring(0, 3) + "万";
		} else if (countString.length() >= 8 && countString.length() < 9) {
			str = countString.substring(0, 4) + "万";
		}
		return str == null ? countString : str;
	}

	private void showShareDialog() {
		PackageManager pm = getPackageManager();
		Intent mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("text/*");
		List<ResolveInfo> rList = pm.queryIntentActivities(mIntent, 0);
		List shareTargets = new ArrayList();
		for (ResolveInfo resolveInfo : rList) {
			System.out.println("----> " + resolveInfo);
			ActivityInfo appInfo = resolveInfo.activityInfo;
			if (!appInfo.packageName.contains("bluetooth")
					&& !appInfo.name.contains("bluetooth")
					&& !appInfo.packageName.contains("yunpan")
					&& !appInfo.name.contains("yunpan")) {
				shareTargets.add(resolveInfo);
			}
		}
		View mView = getLayoutInflater().inflate(R.layout.share, null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its content view is replaced. The findViewById lookups below
		// must come after setContentView, because they search the share layout installed there.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(mView);
		GridView mGridView = (GridView) dialog.findViewById(R.id.shareGridView);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new ShareCancelListener(this, dialog));
		mGridView.setNumColumns(4);
		ShareAppAdapter mAdapter = new ShareAppAdapter(shareTargets, this, pm);
		mGridView.setAdapter(mAdapter);
		// The click listener gets the same filtered list the adapter shows, so a tapped grid
		// position maps to the matching ResolveInfo.
		mGridView.setOnItemClickListener(new ShareItemClickListener(this,
				shareTargets, pm, dialog));
	}

	/**
	 * Code 10001 also sets needReload, so onResume reloads the product once the login screen
	 * returns. The server message is shown for every error code.
	 */
	void handleError(ApiResult error) {
		// 10001 asks for a new login
		if (error.getCode() == 10001) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			needReload = true;
		}
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * typeString must be numeric, since Integer.parseInt throws on anything else. Types 2, 3 and 4
	 * relabel the action button, and other types keep the layout's label. The dialog is kept in
	 * downloadDialog, and touches outside it do not close it.
	 */
	void showDownloadDialog(String code, String typeString, String actionValue) {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_download, null);
		downloadDialog = new AlertDialog.Builder(this).create();
		downloadDialog.show();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.getWindow().setContentView(dialogView);
		int type = Integer.parseInt(typeString);
		ImageView codeImage = (ImageView) downloadDialog.findViewById(R.id.img_code);
		TextView codeText = (TextView) downloadDialog.findViewById(R.id.codestring);
		Button currentButton = (Button) downloadDialog.findViewById(R.id.current_btn);
		Button laterButton = (Button) downloadDialog.findViewById(R.id.later_btn);
		if (type == 2) {
			currentButton.setText(getString(R.string.consulting));
		} else if (type == 3) {
			currentButton.setText(getString(R.string.book));
		} else if (type == 4) {
			currentButton.setText(getString(R.string.query_shop));
		}
		currentButton.setOnClickListener(new CodeDialogActionListener(this, type, actionValue));
		laterButton.setOnClickListener(new DialogLaterListener(this));
		// With a null code, no text or QR image is set. The QR side is 4/5 of
		// AppState.INSTANCE.lastWidth, so 1080 gives 864. If encoding throws, the trace is printed
		// and the image stays empty.
		if (code != null) {
			codeText.setText(code);
			try {
				codeImage.setImageBitmap(QrCodeEncoder.encodeQrCode(code,
						AppState.INSTANCE.lastWidth * 4 / 5));
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * num must not be null, since equals is called on it; a single space counts as "no number".
	 * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call.
	 * Users who are not logged in go to LoginActivity instead.
	 */
	void callPhone(String num) {
		if (AppState.INSTANCE.isLoggedIn) {
			if (!num.equals(" ")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + num));
				startActivity(intent);
			} else {
				Toast.makeText(ShopActivity.this,
						getResources().getString(R.string.no_phone),
						Toast.LENGTH_LONG).show();
			}
		} else {
			startActivity(new Intent(ShopActivity.this, LoginActivity.class));
			Toast.makeText(ShopActivity.this,
					getResources().getString(R.string.not_landed),
					Toast.LENGTH_LONG).show();
		}
	}

	void showShopDetail(Coupon detail) {
		// The praise, share and comment listeners are registered only here, so those areas do
		// nothing until a detail has been shown.
		praiseLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		// activityType, actionType and priceMode arrive as strings and must parse as integers, or
		// this method throws before any view is filled.
		activityType = Integer.parseInt(detail.getActivityType());
		actionType = Integer.parseInt(detail.getActionType());
		contactNumber = detail.getContactNumber();
		priceMode = Integer.parseInt(detail.getPriceMode());
		shopNameView.setText(detail.getShopName());
		shopName = detail.getShopName();
		merchantId = detail.getMerchantId();
		if (detail.getAddress() != null && !detail.getAddress().equals("")) {
			shopAddressView.setText(detail.getAddress());
			shopAddressView.setVisibility(View.VISIBLE);
		} else {
			shopAddressView.setVisibility(View.GONE);
		}
		if (detail.getIntroduction() != null) {
			introWebView.loadData(detail.getIntroduction(), "text/html; charset=UTF-8", "utf-8");
			introWebView.getSettings().setDefaultTextEncodingName("utf-8");
		}
		// Price mode 0 shows "name:" plus the price; any other mode shows the price alone. In both
		// cases a price of a single space hides the price views.
		if (priceMode == 0) {
			if (!detail.getPrice().equals(" ")) {
				priceNameView.setText(detail.getPriceName()
						+ getResources().getString(R.string.colon));
				priceView.setText(detail.getPrice());
				priceView.setVisibility(View.VISIBLE);
				priceNameView.setVisibility(View.VISIBLE);
			} else {
				priceView.setVisibility(View.GONE);
				priceNameView.setVisibility(View.GONE);
			}
		} else if (!detail.getPrice().equals(" ")) {
			priceView.setText(detail.getPrice());
			priceView.setVisibility(View.VISIBLE);
		} else {
			priceView.setVisibility(View.GONE);
		}
		// Type 5 turns the coupon button into the product's action (call, book or query)
		if (activityType != 5) {
			if (detail.getRule() != null && !detail.getRule().equals("")) {
				ruleWebView.loadData(detail.getRule(), "text/html; charset=UTF-8", "utf-8");
				ruleWebView.getSettings().setDefaultTextEncodingName("utf-8");
				ruleLayout.setVisibility(View.VISIBLE);
			}
			// A remainder of 0 swaps the button for the finished text. The received check below
			// still restyles the now hidden button.
			if (detail.getRemainder() == 0) {
				couponButton.setVisibility(View.GONE);
				couponFinishedView.setVisibility(View.VISIBLE);
			}
			// A coupon already received gets no click listener, so taps on the button do nothing.
			if (detail.isCouponReceived()) {
				couponButton.setOnClickListener(null);
				couponButton.setText(getString(R.string.haved_get_coupon));
				couponButton.setBackgroundResource(R.drawable.space_cancelnormal);
			} else {
				couponButton.setOnClickListener(this);
				couponButton.setText(getString(R.string.get_coupon));
				couponButton.setBackgroundResource(R.drawable.space_savenormal);
			}
			remainderCount = detail.getRemainder();
			couponType = Integer.parseInt(detail.getCouponType());
			// Only coupon type 0 shows the remaining count. It turns red at 50 or below, so 30 is
			// red and 51 keeps the layout colour; 0 hides both views.
			if (couponType == 0) {
				if (remainderCount <= 50) {
					remainderView.setTextColor(Color.RED);
				}
				if (remainderCount != 0) {
					remainderView.setVisibility(View.VISIBLE);
					remainderNameView.setVisibility(View.VISIBLE);
				} else {
					remainderView.setVisibility(View.GONE);
					remainderNameView.setVisibility(View.GONE);
				}
				remainderView.setText(String.valueOf(detail.getRemainder()));
			} else {
				remainderView.setVisibility(View.GONE);
				remainderNameView.setVisibility(View.GONE);
			}
		} else {
			// For type 5, action types 2, 3 and 4 set the label; other values keep the current
			// label but still make the button clickable.
			if (actionType == 2) {
				couponButton.setText(getString(R.string.consulting));
			} else if (actionType == 3) {
				couponButton.setText(getString(R.string.book));
			} else if (actionType == 4) {
				couponButton.setText(getString(R.string.query_shop));
			}
			couponButton.setOnClickListener(this);
		}
	}

	/**
	 * Queues the detail task and then the count task on the shared executor, both for the same
	 * product id. onCreate calls it, and so does onResume after a login-triggered reload.
	 */
	private void loadData(int id) {
		AppState.INSTANCE.executor.execute(new ShopDetailTask(this, id));
		AppState.INSTANCE.executor.execute(new ShopCountTask(this, id));
	}

	/**
	 * Opens the URL with ACTION_VIEW. startActivity throws ActivityNotFoundException if no
	 * installed app can handle it.
	 */
	void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Stops the frame animation when one was obtained in onCreate, then hides the loader view
	 * whether or not it was running.
	 */
	void stopLoading() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingView.setVisibility(View.GONE);
	}

	// lets the next tap on like send a request
	void enableLike() {
		likeEnabled = true;
	}

	/**
	 * Both fades use animDuration, the platform short animation time read in onCreate. The
	 * fade-out listener receives this activity so it can act on the loader when the fade ends.
	 */
	void showContent() {
		scrollView.setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(animDuration);
		fadeIn.setAnimationListener(null);
		scrollView.startAnimation(fadeIn);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(animDuration);
		fadeOut.setAnimationListener(new FadeOutListener(this));
		loadingView.startAnimation(fadeOut);
	}

	/**
	 * Sends one Google Analytics event through EasyTracker, with no numeric value.
	 */
	public final void trackEvent(final String category, final String action,
			final String label) {
		EasyTracker.getInstance(this).send(MapBuilder.createEvent(category, action, label, null).build());
	}

	/**
	 * Opens another instance of this screen on top of the current one. onCreate reads the "id"
	 * extra, defaulting to 0.
	 */
	public final void openShop(final int id) {
		Intent intent = new Intent(ShopActivity.this, ShopActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 51 queues a fresh count fetch but sets the comment label from the current
		// commentCount, which still holds the old value at that point.
		if (resultCode == 51) {
			AppState.INSTANCE.executor.execute(new ShopCountTask(this, productId));
			if (commentCount == 0) {
				commentCountView.setText(this.getString(R.string.comment));
			} else {
				commentCountView.setText(formatCount(commentCount));
			}
		} else if (resultCode == 52) {
			commentCount = data.getIntExtra("commentInt", 0);
			praiseCount = data.getIntExtra("praiseInt", 0);
			praised = data.getBooleanExtra("isPraise", false);
			if (commentCount == 0) {
				commentCountView.setText(this.getString(R.string.comment));
			} else {
				commentCountView.setText(formatCount(commentCount));
			}
			if (praised) {
				praiseImage.setBackgroundResource(R.drawable.praised);
			} else {
				praiseImage.setBackgroundResource(R.drawable.praise);
				if (praiseCount == 0) {
					praiseCountView.setText(getText(R.string.praise));
				} else {
					praiseCountView.setText(formatCount(praiseCount));
				}
				return;

			}
			praiseCountView.setText(formatCount(praiseCount));
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the tapped view; ids with no case are ignored.
		switch (view.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.tel_layout:
			callPhone(telephone);
			break;
		case R.id.praise_layout:
			if (AppState.INSTANCE.isLoggedIn) {
				// likeEnabled stops repeat taps while a like request is in flight; its answer
				// sets it true again (enableLike).
				if (likeEnabled == true) {
					likeEnabled = false;
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.scale_anim);
					praiseLayout.startAnimation(animation);
					AppState.INSTANCE.executor.execute(new LikeTask(this, productId));
				}
			} else {
				startActivity(new Intent(ShopActivity.this, LoginActivity.class));
				Toast.makeText(this,
						getResources().getString(R.string.not_landed),
						Toast.LENGTH_LONG).show();
			}
			// Runs in every praise case, including when a tap was ignored because a like was
			// already pending.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.share_layout:
			showShareDialog();
			break;
		case R.id.comment_layout:
			// With no comments, a logged-in user goes to CommentActivity with "codeid". With some
			// comments, MoreCommentActivity opens without a login check, carrying "id" and
			// "brandtitle".
			if (commentCount == 0) {
				if (AppState.INSTANCE.isLoggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							CommentActivity.class);
					intent.putExtra("codeid", productId);
					startActivityForResult(intent, commentRequestCode);
				} else {
					startActivity(new Intent(ShopActivity.this,
							LoginActivity.class));
					Toast.makeText(this,
							getResources().getString(R.string.not_landed),
							Toast.LENGTH_LONG).show();
				}
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent = new Intent(ShopActivity.this, MoreCommentActivity.class);
				intent.putExtra("id", productId);
				intent.putExtra("brandtitle", brandTitle);
				startActivityForResult(intent, commentRequestCode);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
			break;
		case R.id.get_coupon:
			if (AppState.INSTANCE.isLoggedIn) {
				// Outside type 5 the confirm dialog object is created once and reused, but a fresh
				// dialog_sure view is inflated and wired on every tap.
				if (activityType != 5) {
					couponButton.setText("");
					progressBar.setVisibility(View.VISIBLE);
					couponButton.setText(getString(R.string.get_coupon));
					progressBar.setVisibility(View.GONE);
					View dialogView = getLayoutInflater().inflate(
							R.layout.dialog_sure, null);
					if (confirmDialog == null) {
						confirmDialog = new AlertDialog.Builder(this).create();
					}
					confirmDialog.show();
					confirmDialog.setCanceledOnTouchOutside(true);
					confirmDialog.getWindow().setContentView(dialogView);
					Button cancelButton = (Button) confirmDialog
							.findViewById(R.id.cancel);
					Button sureButton = (Button) confirmDialog
							.findViewById(R.id.sure);
					cancelButton.setOnClickListener(new CouponCancelListener(
							this));
					sureButton.setOnClickListener(new CouponSureListener(this));
				} else {
					// For type 5 the button follows actionType: 2 dials contactNumber when it is
					// non-null, 3 opens BookActivity with the booking extras, and 4 queues a
					// loader for the product's shop addresses.
					if (actionType == 2) {
						if (contactNumber != null) {
							callPhone(contactNumber);
						}
					} else if (actionType == 3) {
						Intent intent = new Intent(ShopActivity.this,
								BookActivity.class);
						intent.putExtra("begin_date", beginDate);
						intent.putExtra("end_date", endDate);
						intent.putExtra("tip", tip);
						intent.putExtra("roomtype", roomType);
						intent.putExtra("mindays", minDays);
						intent.putExtra("hotelName", hotelName);
						intent.putExtra("hotelprice", hotelPrice);
						intent.putExtra("productId", productId);
						intent.putExtra("productName", productName);
						startActivity(intent);
					} else if (actionType == 4) {
						AppState.INSTANCE.executor.execute(new ShopAddressListLoader(this, productId));
					}
				}
				// Logged for every logged-in tap on the button, whichever branch ran above; taps
				// from users who are not logged in are not tracked.
				trackEvent(AnalyticsKeys.buyBtn, AnalyticsKeys.pressBtn, productName);
			} else {
				startActivity(new Intent(ShopActivity.this, LoginActivity.class));
				Toast.makeText(this,
						getResources().getString(R.string.not_landed),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.shop_info:
			Intent intent = new Intent(this, DetailMerchantActivity.class);
			intent.putExtra("id", merchantId);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.more_btn:
			Intent it = new Intent(this, MorePromotionActivity.class);
			it.putExtra("id", productId);
			trackEvent(AnalyticsKeys.moreOffers, AnalyticsKeys.pressBtn, shopName);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Set only after the promotions screen has been started.
			promotionOpened = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The image cache gets a quarter of the memory budget and is attached through the fragment
		// manager before the layout is inflated.
		ImageCacheParams bitmapCache = new ImageCacheParams(this, tag);
		bitmapCache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this, width);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getSupportFragmentManager(), bitmapCache);
		setContentView(R.layout.activity_shop);
		// Preferences opened under AppState.calendarKey; the editor is kept so onDestroy can
		// remove "bookDate".
		preferences = this.getSharedPreferences(AppState.calendarKey, MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		searchButton = findViewById(R.id.search_btn);
		searchButton.setVisibility(View.GONE);
		backLayout = findViewById(R.id.head_layout_showLeft);
		backImage = (ImageView) findViewById(R.id.left_menu);
		backImage.setImageResource(R.drawable.return_back);
		headTitleView = (TextView) findViewById(R.id.head_text);
		priceView = (TextView) findViewById(R.id.price);
		priceNameView = (TextView) findViewById(R.id.price_name);
		remainderView = (TextView) findViewById(R.id.remainder);
		remainderNameView = (TextView) findViewById(R.id.remainder_name);
		brandTitleView = (TextView) findViewById(R.id.brand_title);
		loadingView = (ImageView) findViewById(R.id.mProgress);
		loadingView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		couponButton = (Button) findViewById(R.id.get_coupon);
		couponFinishedView = (TextView) findViewById(R.id.btn_couponfinish);
		praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		praiseImage = (ImageView) findViewById(R.id.praise_img);
		praiseCountView = (TextView) findViewById(R.id.praise_num);
		commentCountView = (TextView) findViewById(R.id.comment_num);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		albumPager = (ViewPager) findViewById(R.id.album_pager);
		albumCountView = (TextView) findViewById(R.id.album_count);
		ruleWebView = (WebView) findViewById(R.id.activity_rule_txt);
		introWebView = (WebView) findViewById(R.id.introduce_txt);
		morePromotionButton = (RelativeLayout) findViewById(R.id.more_btn);
		android.webkit.WebSettings ruleWebSettings = ruleWebView.getSettings();
		ruleWebSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ruleWebSettings.setSupportZoom(false);
		ruleWebSettings.setBuiltInZoomControls(false);
		android.webkit.WebSettings introWebSettings = introWebView.getSettings();
		introWebSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		introWebSettings.setSupportZoom(false);
		introWebSettings.setBuiltInZoomControls(false);
		ViewGroup.LayoutParams params = albumPager.getLayoutParams();
		// Makes the album a square, with screenWidthPx used as both width and height in pixels.
		params.height = AppState.screenWidthPx;
		params.width = AppState.screenWidthPx;
		albumPager.setLayoutParams(params);
		shopNameView = (TextView) findViewById(R.id.shop_name);
		shopAddressView = (TextView) findViewById(R.id.shop_address);
		telLayout = findViewById(R.id.tel_layout);
		shopInfoLayout = findViewById(R.id.shop_info);
		shopInfoLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		morePromotionButton.setOnClickListener(this);
		ruleLayout = findViewById(R.id.activity_rule_layout);
		nullHintLayout = (LinearLayout) findViewById(R.id.null_hint);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistView);
		albumPager.setOnPageChangeListener(new AlbumPageChangeListener(this));
		horizontalListView.setOnItemClickListener(new HorizontalItemClickListener(this));
		backLayout.setOnClickListener(this);
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		loadingView.setVisibility(View.VISIBLE);
		// The loader's background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingAnimation.start();
		scrollView.setVisibility(View.GONE);
		// A missing "id" extra gives product 0, which is still loaded.
		productId = getIntent().getIntExtra("id", 0);
		loadData(productId);
		currentActivity = this;
		// Without a network the loader is hidden and a toast is shown, but the load queued above
		// is not cancelled.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.network_invalid),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Resetting albumPage to 0 means the next instance starts from a clean page index. The
		// "bookDate" entry is removed with a synchronous commit.
		messageHandler.removeCallbacksAndMessages(null);
		AppState.INSTANCE.albumPage = 0;
		imageLoader.closeCache();
		// Remove the saved booking date
		preferencesEditor.remove("bookDate");
		preferencesEditor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a fade. Every key, Back included, returns false, so none is reported
		// as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Pauses image loading and flushes the loader's cache while the screen is not visible.
		imageLoader.setPaused(true);
		imageLoader.setPaused(true);
		imageLoader.flushCache();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// After a refresh flagged elsewhere, the album adapter is rebuilt and the pager goes to
		// page albumPage-1. An albumPage of 0 would ask for page -1.
		if (AppState.INSTANCE.refreshing) {
			AppState.INSTANCE.refreshing = false;
			albumPager.setAdapter(albumAdapter);
			albumPager.setCurrentItem(AppState.INSTANCE.albumPage - 1);
			messageHandler.sendEmptyMessage(121);
		} else if (needReload == true) {
			needReload = false;
			loadData(productId);
		}
		imageLoader.setPaused(false);
	}

	/**
	 * Pages through the product images, one ImageDetailFragment per page. Fragments that go off
	 * screen may be destroyed and rebuilt through getItem.
	 */
	public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		final ShopActivity shopActivity;
		/**
		 * Fixed at construction; the pager never asks for more pages than this, even if imageUrls
		 * changes.
		 */
		private final int pageCount;

		public ImagePagerAdapter(ShopActivity activity, FragmentManager fm,
				int count) {
			super(fm);
			shopActivity = activity;
			pageCount = count;
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(final int index) {    
			// Each page gets the image URL at its index plus the activity's current productId and
			// shopDetail, read at the moment the fragment is built.
			return ImageDetailFragment.newInstance((String) shopActivity.imageUrls.get(index), shopActivity.productId, shopActivity.shopDetail);
		}
	}
}
