/*
 * Exercises ShopActivity, the product page opened with a coupon id extra, together with the
 * screens it leads to. It runs against the server that TestSupport prepares, whose stored data
 * StubServer exposes. Each test opens the page through open(), which waits until the title is
 * filled, then taps views and follows the started intents with waitForStarted(). Claiming goes
 * through the claim button and a confirm dialog, and logging in reuses LoginActivityTest's
 * helpers. setUp writes fixed values into AppState so no test depends on what an earlier one left
 * there, and assertions check both the screen and the server's stored codes and likes.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.view.HorizontalListView;
import com.google.analytics.tracking.android.EasyTracker;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The product page, opened with the coupon's id as the lists, tabs, pop-up and QR page do. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// Every test starts logged out; tests that need a session call logIn(), and the claim
		// tests rely on their first tap finding no login.
		AppState.INSTANCE.isLoggedIn = false;
		AppState.INSTANCE.albumPage = 0;
		AppState.INSTANCE.refreshing = false;
		// what the splash and the main screen store before any product page opens
		AppState.INSTANCE.lastWidth = 480;
		AppState.INSTANCE.lastHeight = 800;
		// screenWidthPx is reached through the class, while the other values are fields of
		// AppState.INSTANCE, so both kinds are set.
		AppState.screenWidthPx = 480;
	}

	static ShopActivity open(int id) {
		Context context = RuntimeEnvironment.getApplication();
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
				new Intent(context, ShopActivity.class).putExtra("id", id)).setup().get();
		// setup() returns before the detail has loaded, so a non-empty title is the sign the page
		// has been filled; every test reads other views only after this wait.
		TestSupport.waitFor(() -> text(activity, R.id.brand_title).length() > 0);
		return activity;
	}

	static void logIn() {
		// Logs in through the real login screen with the test account, so the server session and
		// the app's login state both change, then waits until that screen closes.
		LoginActivity login = LoginActivityTest.open();
		LoginActivityTest.logIn(login, "xiaoming", "123456");
		TestSupport.waitFor(login::isFinishing);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent waitForStarted(Activity activity) {
		// The one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals. Each getNextStartedActivity call removes what it
		// returns, so the loop keeps the first non-null intent.
		Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static String started(Activity activity) {
		return waitForStarted(activity).getComponent().getClassName();
	}

	/** Taps the claim button and confirms. */
	static void claim(ShopActivity activity) {
		activity.findViewById(R.id.get_coupon).performClick();
		// The confirm button lives in the dialog's own layout, so it is found through the latest
		// dialog rather than the activity.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
	}

	/** Claims the coupon; returns the dialog with the claimed code. */
	static AlertDialog claimCode(ShopActivity activity) {
		claim(activity);
		// The button switching to haved_get_coupon marks the claim as done; only then is the
		// latest dialog the one showing the code instead of the confirm dialog.
		TestSupport.waitFor(() -> text(activity, R.id.get_coupon).equals(activity.getString(R.string.haved_get_coupon)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static int drawableOf(View view) {
		// Returns the resource id the background drawable was inflated from, which tells the icon
		// states apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailFillsThePageAndASliderTapOpensTheAlbumAtThatPicture() {
		ShopActivity activity = open(101);
		// The comment count is filled later than the title, so it gets its own wait.
		TestSupport.waitFor(() -> text(activity, R.id.comment_num).equals("13"));
		assertEquals("东京自由行套票立减300元", text(activity, R.id.brand_title));
		assertEquals("银座购物中心", text(activity, R.id.shop_name));
		assertEquals("东京都中央区银座4-6-16", text(activity, R.id.shop_address));
		assertEquals("2999", text(activity, R.id.price));
		assertEquals("200", text(activity, R.id.remainder));
		assertEquals("3", text(activity, R.id.praise_num));
		// The introduction is loaded into a WebView as data, so its text is read from the shadow's
		// last loadData call.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.introduce_txt)).getLastLoadData().data
				.contains("含往返机场交通与两晚住宿。"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_rule_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());

		ViewPager slider = (ViewPager) activity.findViewById(R.id.album_pager);
		// The counter reads current/total and is 1-based: item 0 of 3 shows "1/3", and
		// setCurrentItem(1) shows "2/3" straight away.
		TestSupport.waitFor(() -> text(activity, R.id.album_count).equals("1/3"));
		slider.setCurrentItem(1);
		assertEquals("2/3", text(activity, R.id.album_count));
		TestSupport.waitFor(() -> slider.getChildCount() > 0);
		// Whichever imageView is found and tapped, the album is expected to open at the slider's
		// current item, 1.
		slider.findViewById(R.id.imageView).performClick();
		Intent albumIntent = waitForStarted(activity);
		assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		assertEquals(101, albumIntent.getIntExtra("id", 0));
		// The coupon itself travels as a Serializable extra alongside its id.
		assertEquals(101, ((Coupon) albumIntent.getSerializableExtra("coupon")).getId());

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		TestSupport.waitFor(() -> album.viewPager.getAdapter() != null);
		assertEquals(1, album.viewPager.getCurrentItem());
		assertEquals("2/3", text(album, R.id.album_count));
		ImageView picture = (ImageView) album.viewPager.findViewById(R.id.lagerimageView);
		// Pictures load asynchronously, so the test waits for the drawable.
		TestSupport.waitFor(() -> picture.getDrawable() != null);

		// sold out: no claim button, the page says so
		ShopActivity soldOut = open(103);
		assertEquals(View.GONE, soldOut.findViewById(R.id.get_coupon).getVisibility());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.btn_couponfinish).getVisibility());
	}

	@Test
	public void claimAsksForLoginThenConfirmsAndShowsTheCode() throws Exception {
		ShopActivity activity = open(102);
		activity.findViewById(R.id.get_coupon).performClick();
		// While logged out, the tap opens LoginActivity and toasts not_landed instead of showing
		// the confirm dialog.
		assertEquals(LoginActivity.class.getName(), started(activity));
		assertEquals(activity.getString(R.string.not_landed), ShadowToast.getTextOfLatestToast());

		logIn();
		AlertDialog codeDialog = claimCode(activity);
		// After the claim the page shows the new remainder, 4, and the button's background becomes
		// space_cancelnormal.
		assertEquals("4", text(activity, R.id.remainder));
		assertEquals(R.drawable.space_cancelnormal, drawableOf(activity.findViewById(R.id.get_coupon)));
		JSONArray codes = StubServer.data().getJSONArray("codes");
		// The newest entry in the server's codes array is this claim; its codeid is the coupon,
		// and mid is 1 for this account.
		JSONObject stored = codes.getJSONObject(codes.length() - 1);
		assertEquals(102, stored.getInt("codeid"));
		assertEquals(1, stored.getInt("mid"));
		// The dialog shows the stored code string and an image.
		assertEquals(stored.getString("code"), ((TextView) codeDialog.findViewById(R.id.codestring)).getText().toString());
		assertNotNull(((ImageView) codeDialog.findViewById(R.id.img_code)).getDrawable());
		// later_btn only closes the dialog.
		codeDialog.findViewById(R.id.later_btn).performClick();
		assertFalse(codeDialog.isShowing());
	}

	@Test
	public void refusedClaimShowsTheServerMessageAndAnEndedSessionOpensLogin() {
		// the page was opened before logging in, so it still offers a coupon he already holds
		ShopActivity activity = open(107);
		logIn();
		claim(activity);
		// The server's refusal is shown as a toast, and the button keeps its get_coupon text, so
		// nothing is marked as claimed.
		TestSupport.waitFor(() -> "您已经领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.get_coupon), text(activity, R.id.get_coupon));

		// the app still thinks it is logged in, but the server has forgotten the session
		StubServer.reset();
		claim(activity);
		// The server's answer for a missing session opens LoginActivity and is toasted as its
		// text.
		assertEquals(LoginActivity.class.getName(), started(activity));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAndUnlikeFollowTheCountAndTheIcon() throws Exception {
		logIn();
		ShopActivity activity = open(101);
		View praise = activity.findViewById(R.id.praise_img);
		// praise is the unliked icon and praised the liked one.
		assertEquals(R.drawable.praise, drawableOf(praise));
		activity.findViewById(R.id.praise_layout).performClick();
		TestSupport.waitFor(() -> text(activity, R.id.praise_num).equals("4"));
		assertEquals(R.drawable.praised, drawableOf(praise));
		// The like is stored in the first user's likes array on the server and is found in that
		// array's JSON text.
		assertTrue(StubServer.data().getJSONArray("users").getJSONObject(0).getJSONArray("likes").toString()
				.contains("101"));

		activity.findViewById(R.id.praise_layout).performClick();
		TestSupport.waitFor(() -> text(activity, R.id.praise_num).equals("3"));
		assertEquals(R.drawable.praise, drawableOf(praise));
		assertFalse(StubServer.data().getJSONArray("users").getJSONObject(0).getJSONArray("likes").toString()
				.contains("101"));
	}

	/**
	 * Builds a minimal ResolveInfo for a share app: the activity name is derived from the package,
	 * and nonLocalizedLabel gives the label without resources.
	 */
	static ResolveInfo shareTarget(String packageName, String label) {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = packageName;
		target.activityInfo.name = packageName + ".ShareActivity";
		target.activityInfo.applicationInfo = new ApplicationInfo();
		target.activityInfo.applicationInfo.packageName = packageName;
		target.nonLocalizedLabel = label;
		return target;
	}

	@Test
	public void shareSendsTheTitleAndTextToThePickedApp() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(send, shareTarget("com.android.bluetooth", "蓝牙"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(send, shareTarget("com.example.chat", "聊天"));
		ShopActivity activity = open(101);
		activity.findViewById(R.id.share_layout).performClick();
		GridView apps = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shareGridView);
		assertEquals(1, apps.getAdapter().getCount());
		// The item click is sent with a null view, so the listener has to go by position alone.
		apps.performItemClick(null, 0, 0);

		Intent shared = waitForStarted(activity);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.example.chat", shared.getComponent().getPackageName());
		assertEquals("东京自由行套票立减300元", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The subject is the coupon title, and the text is the fixed share_content string.
		assertEquals(activity.getString(R.string.share_content), shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aRecommendationOpensItsCouponAndMoreOpensTheBrandsPagedList() {
		ShopActivity activity = open(101);
		HorizontalListView recommendations = (HorizontalListView) activity.findViewById(R.id.horizontallistView);
		TestSupport.waitFor(() -> recommendations.getChildCount() > 0);
		View first = recommendations.getChildAt(0);
		assertEquals("东京一日游八折券", ((TextView) first.findViewById(R.id.product_name)).getText().toString());
		// The tap is sent as a DOWN/UP pair 50 ms apart, 5 px inside the first child's on-screen
		// position, so the list itself works out which item was hit.
		int[] at = new int[2];
		first.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		recommendations.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		recommendations.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		// Idling the main looper for a second lets the gesture's delayed callbacks run before the
		// test looks for the started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent opened = waitForStarted(activity);
		assertEquals(ShopActivity.class.getName(), opened.getComponent().getClassName());
		// The first recommendation is coupon 102.
		assertEquals(102, opened.getIntExtra("id", 0));

		activity.findViewById(R.id.more_btn).performClick();
		Intent more = waitForStarted(activity);
		assertEquals(MorePromotionActivity.class.getName(), more.getComponent().getClassName());
		MorePromotionActivity promotions = Robolectric.buildActivity(MorePromotionActivity.class, more).setup().get();
		ListView list = promotions.promotionList;
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 promotions; scrolling to the last one loads page 2, which adds
		// one more for 11.
		assertEquals(10, promotions.adapter.getCount());
		list.smoothScrollToPosition(9);
		TestSupport.waitFor(() -> promotions.adapter.getCount() == 11);
		assertEquals(2, promotions.page);

		// Position 10 is the eleventh item, the one from page 2, and the opened id must match it.
		list.performItemClick(null, 10, 10);
		Intent coupon = waitForStarted(promotions);
		assertEquals(ShopActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(promotions.promotions.get(10).getId(), coupon.getIntExtra("id", 0));
	}

	@Test
	public void actionProductsCallListTheStoresOrBook() {
		logIn();
		ShopActivity call = open(114);
		// For action products the claim button names the action instead: consulting for 114,
		// query_shop for 117 and book for 118.
		assertEquals(call.getString(R.string.consulting), text(call, R.id.get_coupon));
		call.findViewById(R.id.get_coupon).performClick();
		Intent dial = waitForStarted(call);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number but doesn't call.
		assertEquals("tel:0082-2-555-0114", dial.getDataString());

		ShopActivity oneStore = open(117);
		assertEquals(oneStore.getString(R.string.query_shop), text(oneStore, R.id.get_coupon));
		oneStore.findViewById(R.id.get_coupon).performClick();
		Intent store = waitForStarted(oneStore);
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		// With one store the page opens that store's detail by the store's id, 4; with two stores
		// (125) it opens the list by the coupon's id.
		assertEquals(4, store.getIntExtra("id", 0));

		ShopActivity twoStores = open(125);
		twoStores.findViewById(R.id.get_coupon).performClick();
		Intent stores = waitForStarted(twoStores);
		assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals(125, stores.getIntExtra("id", 0));

		ShopActivity hotel = open(118);
		assertEquals(hotel.getString(R.string.book), text(hotel, R.id.get_coupon));
		hotel.findViewById(R.id.get_coupon).performClick();
		Intent book = waitForStarted(hotel);
		assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
		// BookActivity gets each booking field as a separate extra, and the dates are taken from
		// the loaded detail.
		assertEquals(118, book.getIntExtra("productId", 0));
		assertEquals("暹罗晨光酒店豪华大床房", book.getStringExtra("productName"));
		assertEquals(hotel.shopDetail.getShopName(), book.getStringExtra("hotelName"));
		assertEquals("899", book.getStringExtra("hotelprice"));
		assertEquals("豪华大床房", book.getStringExtra("roomtype"));
		assertEquals(2, book.getIntExtra("mindays", 0));
		assertEquals("入住需出示护照，含双人早餐。", book.getStringExtra("tip"));
		assertEquals(hotel.shopDetail.getBeginDate(), book.getStringExtra("begin_date"));
		assertEquals(hotel.shopDetail.getEndDate(), book.getStringExtra("end_date"));
		// the tap's analytics label names the product, not the user
		List<Map<String, String>> hits = EasyTracker.getInstance(hotel).hits;
		// &el is the event label field of the most recent hit.
		assertEquals("暹罗晨光酒店豪华大床房", hits.get(hits.size() - 1).get("&el"));
	}

	/** The code's dialog offers the coupon's action: call, open its link, or its stores. */
	@Test
	public void aClaimedCodeCallsOpensTheLinkOrListsTheStores() {
		logIn();
		// Each case holds the coupon id, the expected text of the dialog's action button, and
		// where the tap leads: a URI for intents without a component, otherwise the opened class.
		Object[][] cases = {
				{ 104, R.string.consulting, "tel:0081-3-5555-0104" },
				{ 105, R.string.book, "http://www.example.com/booking/105" },
				{ 106, R.string.query_shop, StoreListActivity.class.getName() },
				{ 113, R.string.query_shop, StoreDetailActivity.class.getName() } };
		for (Object[] kind : cases) {
			ShopActivity activity = open((Integer) kind[0]);
			AlertDialog codeDialog = claimCode(activity);
			TextView action = (TextView) codeDialog.findViewById(R.id.current_btn);
			assertEquals(activity.getString((Integer) kind[1]), action.getText().toString());
			action.performClick();
			Intent started = waitForStarted(activity);
			// Dial and link intents have no component, so their data string is compared instead.
			String where = started.getComponent() != null ? started.getComponent().getClassName()
					: started.getDataString();
			assertEquals(kind[2], where);
		}
	}

	@Test
	public void merchantAndCommentRowsOpenTheirScreens() {
		ShopActivity activity = open(101);
		TestSupport.waitFor(() -> text(activity, R.id.comment_num).equals("13"));
		activity.findViewById(R.id.shop_info).performClick();
		Intent merchant = waitForStarted(activity);
		assertEquals(DetailMerchantActivity.class.getName(), merchant.getComponent().getClassName());
		// The merchant screen gets the merchant's id, 1, not the coupon's.
		assertEquals(1, merchant.getIntExtra("id", 0));

		activity.findViewById(R.id.comment_layout).performClick();
		Intent comments = waitForStarted(activity);
		assertEquals(MoreCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(101, comments.getIntExtra("id", 0));
		assertEquals("东京自由行套票立减300元", comments.getStringExtra("brandtitle"));

		// no comments yet: writing one needs a login
		ShopActivity none = open(103);
		// With no comments, the count view shows the comment label instead of a number.
		TestSupport.waitFor(() -> text(none, R.id.comment_num).equals(none.getString(R.string.comment)));
		none.findViewById(R.id.comment_layout).performClick();
		// The first tap while logged out opens login; after logIn() the same tap opens
		// CommentActivity with the coupon as codeid.
		assertEquals(LoginActivity.class.getName(), started(none));
		logIn();
		none.findViewById(R.id.comment_layout).performClick();
		Intent write = waitForStarted(none);
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(103, write.getIntExtra("codeid", 0));
	}

	@Test
	public void offlineTheAlbumAndTheMorePromotionsShowTheirEmptyHints() {
		// With the server down, both screens must show their empty hints; the album is given an
		// empty Coupon and only its hint is checked.
		TestSupport.serverDown();
		Context context = RuntimeEnvironment.getApplication();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent(context, AlbumActivity.class)
				.putExtra("id", 101).putExtra("coupon", new Coupon())).setup().get();
		TestSupport.waitFor(() -> album.hintView.getVisibility() == View.VISIBLE);
		MorePromotionActivity promotions = Robolectric.buildActivity(MorePromotionActivity.class,
				new Intent(context, MorePromotionActivity.class).putExtra("id", 101)).setup().get();
		TestSupport.waitFor(() -> promotions.emptyHintView.getVisibility() == View.VISIBLE);
		// The progress image must be hidden once the failure shows.
		assertEquals(View.GONE, promotions.progressImage.getVisibility());
	}
}
