/*
 * Tests the brand page loaded from StubServer by brand id. It covers the header text and picture,
 * coupon pages loaded on scroll, the item clicks that open ShopActivity, the empty and unknown
 * brands, and following. Following is checked both on the button and in the server's stored user
 * data, and again on a second visit, which must show the state the first one stored. The back key
 * decides whether the caller gets a result: RESULT_OK only once the follow state was changed to
 * unfollowed.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.parser.MemoryImageCache;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The brand page, opened with the brand's id as the brand tab and the followed brands do. */
@RunWith(RobolectricTestRunner.class)
public class DetailBrandActivityTest {
	/**
	 * Base URL returned by TestSupport.server, used to build the image URLs the cache is keyed by.
	 */
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.server();
	}

	static DetailBrandActivity open(int id) {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(DetailBrandActivity.class,
				new Intent(context, DetailBrandActivity.class).putExtra("id", id)).setup().get();
	}

	static int rows(DetailBrandActivity activity) {
		// -1 before the adapter exists keeps a wait for 0 rows from passing before the first load
		// has finished.
		return activity.brandAdapter == null ? -1 : activity.brandAdapter.getCount();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The brands the user with this mid follows, as the stand-in stored them. */
	static JSONArray follows(int mid) throws Exception {
		// Scans the server's users for the given mid and returns that user's follows array, or
		// null if no user matches.
		JSONArray users = StubServer.data().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getInt("mid") == mid) {
				return users.getJSONObject(i).getJSONArray("follows");
			}
		}
		return null;
	}

	static boolean holds(JSONArray ids, int id) {
		for (int i = 0; i < ids.length(); i++) {
			// optInt yields 0 for entries that are not numbers, so those never match a positive
			// id.
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theBrandShowsItsPictureIntroductionAndCouponsPageByPage() {
		DetailBrandActivity activity = open(1);
		// The first page of brand 1 holds 10 coupons.
		TestSupport.waitFor(() -> rows(activity) == 10);
		assertEquals("品牌", text(activity.getWindow().getDecorView(), R.id.head_text));
		assertEquals("安悦旅行", activity.nameText.getText().toString());
		assertEquals("专注海外自由行的旅行品牌。", activity.introduceText.getText().toString());
		assertEquals(View.GONE, activity.brandSearchHint.getVisibility());
		assertEquals(View.GONE, activity.progressImage.getVisibility());
		String picture = base + "/img/brand-1-banner.jpg";
		// The identity check proves the image view shows the very bitmap cached under this URL,
		// not just any loaded bitmap.
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(picture) != null
				&& activity.brandImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) activity.brandImage.getDrawable()).getBitmap() == MemoryImageCache.getInstance().get(picture));
		// the header comes first, then the coupons
		assertEquals("东京自由行套票立减300元", text(activity.listView.getChildAt(1), R.id.titlename));

		ListView list = activity.listView;
		// The test scrolls to the end, waits until that row is visible, then fires the idle scroll
		// state (0) by hand so the load-more check runs.
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		// Page 2 adds one coupon, making 11, and the footer is removed once there is nothing left
		// to load.
		TestSupport.waitFor(() -> rows(activity) == 11 && list.getFooterViewsCount() == 0);
		assertEquals(2, activity.page);

		// Positions include the header, so header count plus 10 is the eleventh coupon, id 127.
		list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(127, product.getIntExtra("id", -1));
		// the header is no coupon
		list.performItemClick(null, 0, 0);
		// Position 0 is the header and starts nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aBrandWithoutCouponsShowsItsHintAndAnUnknownOneTheEmptyPage() {
		// Brand 13 loads with zero coupons and shows its search hint. Id 99 is unknown, so only
		// the empty page is shown.
		DetailBrandActivity activity = open(13);
		TestSupport.waitFor(() -> rows(activity) == 0);
		assertEquals("云端餐厅", activity.nameText.getText().toString());
		assertEquals(View.VISIBLE, activity.brandSearchHint.getVisibility());

		DetailBrandActivity unknown = open(99);
		TestSupport.waitFor(() -> unknown.nullHint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, unknown.progressImage.getVisibility());
	}

	@Test
	public void followingNeedsLoginAndTheButtonShowsTheStoredState() throws Exception {
		// No user is logged in yet, so the first tap must send the user to login.
		DetailBrandActivity activity = open(12);
		TestSupport.waitFor(() -> rows(activity) == 1);
		assertEquals("+ 关注", activity.addButton.getText().toString());
		activity.addButton.performClick();
		TestSupport.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("+ 关注", activity.addButton.getText().toString());

		MoreCommentActivityTest.logIn();
		activity.addButton.performClick();
		// While the request runs, the button text is cleared and the spinner shown.
		assertEquals("", activity.addButton.getText().toString());
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		TestSupport.waitFor(() -> "取消关注".equals(activity.addButton.getText().toString()));
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// The follow is stored on the server for user mid 1.
		assertTrue(holds(follows(1), 12));

		// still followed: the caller gets no result
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// The brand went from unfollowed to followed, and the page returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// a new visit shows it followed, and a tap unfollows it
		DetailBrandActivity again = open(12);
		TestSupport.waitFor(() -> "取消关注".equals(again.addButton.getText().toString()));
		again.addButton.performClick();
		TestSupport.waitFor(() -> "+ 关注".equals(again.addButton.getText().toString()));
		assertFalse(holds(follows(1), 12));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After an unfollow, back returns RESULT_OK with isIsfollow as the string "false".
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("false", shadowOf(again).getResultIntent().getStringExtra("isIsfollow"));
	}
}
