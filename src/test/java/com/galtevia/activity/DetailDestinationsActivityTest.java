/*
 * Tests the destination page, opened with a city code as text and a city name. The coupon list has
 * one header for the city picture, and its rows hold two coupons each, counted with
 * SearchActivityTest helpers. filter opens the category popup, waits for its five entries, and
 * picks one by name. After a pick the list reloads from page 1 with only that category.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.parser.MemoryImageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A destination's coupons, opened from the destinations tab with the city's code (as text) and name. */
@RunWith(RobolectricTestRunner.class)
public class DetailDestinationsActivityTest {
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.server();
	}

	static DetailDestinationsActivity open(String id, String cityName) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, DetailDestinationsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("cityname", cityName);
		return Robolectric.buildActivity(DetailDestinationsActivity.class, intent).setup().get();
	}

	/** Taps the filter button, waits for the categories and picks one by its name. */
	static void filter(DetailDestinationsActivity page, String category) {
		page.findViewById(R.id.search_btn).performClick();
		assertTrue(page.popupWindow.isShowing());
		ListView categories = page.popupListView;
		TestSupport.waitFor(() -> categories.getAdapter() != null);
		// The popup must list exactly five categories. Every row whose name matches gets clicked,
		// and the popup then closes.
		assertEquals(5, categories.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			if (category.equals(SearchActivityTest.text(row, R.id.category_name))) {
				// The row passed in is built fresh by getView, not the attached child, so only the
				// position and id carry meaning.
				categories.performItemClick(row, i, i);
			}
		}
		assertTrue(!page.popupWindow.isShowing());
	}

	@Test
	public void showsTheCityPictureAndCouponsPageByPageAndFiltersByCategory() {
		DetailDestinationsActivity page = open("1001", "东京");
		assertEquals("东京", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		// The one header view is not counted in the adapter's rows.
		ListView list = page.categoryListView;
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 5);
		assertEquals(1, list.getHeaderViewsCount());
		String picture = base + "/img/city-1001-big.jpg";
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(picture) != null);

		SearchActivityTest.scrollToEnd(list);
		// Twelve coupons make 6 rows; row 5's right coupon is the twelfth, id 112.
		TestSupport.waitFor(() -> page.brandList.size() == 12);
		View row = SearchActivityTest.adapter(list).getView(5, null, list);
		assertEquals("百味坊拉面套餐", SearchActivityTest.text(row, R.id.right_brand_name));
		row.findViewById(R.id.right_layout).performClick();
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(112, shop.getIntExtra("id", -1));

		// Filtering to this category reloads from page 1: 3 coupons fill 2 rows, and the header
		// stays.
		filter(page, "购物");
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 2 && page.brandList.size() == 3);
		assertEquals("东瀚免税满1000减100",
				SearchActivityTest.text(SearchActivityTest.adapter(list).getView(0, null, list), R.id.left_brand_name));
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, page.page);

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aCityWithoutCouponsShowsTheEmptyHintAndCanStillBeFiltered() {
		// City 1002 has no coupons; the filter still opens, and after the reload the hint is still
		// shown.
		DetailDestinationsActivity page = open("1002", "大阪");
		TestSupport.waitFor(() -> page.nullHint.getVisibility() == View.VISIBLE);
		filter(page, "旅游");
		TestSupport.waitFor(() -> page.progressImage.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.nullHint.getVisibility());
	}

	@Test
	public void offlineTheFilterIsToldItsListFailed() {
		// With the server down, the popup still gets an adapter, but it holds zero categories.
		TestSupport.serverDown();
		DetailDestinationsActivity page = open("1001", "东京");
		page.findViewById(R.id.search_btn).performClick();
		TestSupport.waitFor(() -> page.popupListView.getAdapter() != null);
		assertEquals(0, page.popupListView.getAdapter().getCount());
	}
}
