/*
 * Tests the category coupon page, opened with an id and a title. It reuses SearchActivityTest
 * helpers that count adapter rows, each row holding two coupons side by side. The tests cover
 * paging on scroll, opening a coupon, the search box, an unknown category, and a server that is
 * down.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A category's coupons, opened from the category tab with the category's id and title. */
@RunWith(RobolectricTestRunner.class)
public class DetailCategoryActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * The title extra becomes the header text; the id selects the coupons loaded from the server.
	 */
	static DetailCategoryActivity open(int id, String title) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, DetailCategoryActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		return Robolectric.buildActivity(DetailCategoryActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheCategoryTwoARowPageByPageAndOpensACoupon() {
		DetailCategoryActivity page = open(1, "旅游");
		assertEquals("旅游", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		ListView list = page.listView;
		// Five rows are the first page's ten coupons at two per row.
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 5);
		assertEquals(View.GONE, page.progressImage.getVisibility());
		View row = SearchActivityTest.adapter(list).getView(1, null, list);
		assertEquals("富士山巴士套票", SearchActivityTest.text(row, R.id.left_brand_name));
		assertEquals("东京包车接送九折", SearchActivityTest.text(row, R.id.right_brand_name));

		SearchActivityTest.scrollToEnd(list);
		// Twelve coupons fill 6 rows (12 / 2), and page advances to 2.
		TestSupport.waitFor(() -> page.items.size() == 12);
		assertEquals(6, SearchActivityTest.rows(list));
		assertEquals(2, page.page);
		// Row 5 holds coupons 11 and 12; the right one has id 128.
		row = SearchActivityTest.adapter(list).getView(5, null, list);
		assertEquals("山水民宿圣淘沙特惠", SearchActivityTest.text(row, R.id.right_brand_name));
		row.findViewById(R.id.right_layout).performClick();
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(128, shop.getIntExtra("id", -1));

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theSearchBoxOpensTheSearchWithTheTypedKeyAndRefusesAnEmptyOne() {
		DetailCategoryActivity page = open(2, "购物");
		// With the box empty, a toast appears and no search is started.
		page.findViewById(R.id.search).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		((EditText) page.findViewById(R.id.searchEdittext)).setText("免税");
		page.findViewById(R.id.search).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchHomeActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("免税", search.getStringExtra("search_key"));
	}

	@Test
	public void anUnknownCategoryShowsTheEmptyHint() {
		// Category 99 is unknown, so the empty hint and a toast show once the spinner stops.
		DetailCategoryActivity page = open(99, "未知");
		TestSupport.waitFor(() -> page.nullHint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.progressImage.getVisibility());
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheSpinnerStopsAndTheEmptyHintShows() {
		// The server goes down before opening, so the very first load fails.
		TestSupport.serverDown();
		DetailCategoryActivity page = open(1, "旅游");
		TestSupport.waitFor(() -> page.nullHint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.progressImage.getVisibility());
	}
}
