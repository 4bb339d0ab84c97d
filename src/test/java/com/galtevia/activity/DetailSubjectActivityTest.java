/*
 * Tests the subject coupon page, opened with an id and a name. It reuses SearchActivityTest's
 * helpers, which count rows holding two coupons side by side. The tests page through the list on
 * scroll, open a coupon, and check the error toast for an unknown subject.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A subject's coupons, opened with the subject's id and name. */
@RunWith(RobolectricTestRunner.class)
public class DetailSubjectActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static DetailSubjectActivity open(int id, String name) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, DetailSubjectActivity.class);
		intent.putExtra("id", id);
		// The name travels in the brandName extra and becomes the header text.
		intent.putExtra("brandName", name);
		return Robolectric.buildActivity(DetailSubjectActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheSubjectsCouponsPageByPageAndOpensOne() {
		DetailSubjectActivity page = open(1, "春季樱花季");
		assertEquals("春季樱花季", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		ListView list = page.listView;
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 5);
		assertEquals(View.GONE, page.progressImage.getVisibility());

		SearchActivityTest.scrollToEnd(list);
		// Eleven coupons need 6 rows, and the last row has only a left coupon.
		TestSupport.waitFor(() -> page.items.size() == 11);
		assertEquals(6, SearchActivityTest.rows(list));
		View last = SearchActivityTest.adapter(list).getView(5, null, list);
		assertEquals("诺亚户外登山装备租赁", SearchActivityTest.text(last, R.id.left_brand_name));
		// The empty right half is INVISIBLE, not GONE, so the left coupon keeps its width.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.right_layout).getVisibility());
		last.findViewById(R.id.left_layout).performClick();
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(111, shop.getIntExtra("id", -1));

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void anUnknownSubjectShowsTheError() {
		// Subject 99 is unknown, so the server's error text shows as a toast and the spinner
		// stops.
		DetailSubjectActivity page = open(99, "");
		TestSupport.waitFor(() -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.progressImage.getVisibility());
	}
}
