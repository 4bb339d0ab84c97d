/*
 * Tests the gift promotions tab, hosted through TabHosting. The first test pages from 10 to 12
 * gifts, gets the no-more-data toast on the next scroll, and checks that tapping a row opens the
 * shop with the product id. The second test edits the served coupon data before hosting so that no
 * gifts come back, then checks the empty hint. tearDown closes the host, which also releases any
 * held worker threads.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.activity.ShopActivity;
import com.galtevia.model.Event;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The gift promotions tab, page 1 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GiftPromotionsFragmentTest {

	@After
	public void tearDown() {
		TabHosting.close();
	}

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void pagesThroughTheGiftsAndATapOpensTheProduct() {
		GiftPromotionsFragment tab = TabHosting.host(GiftPromotionsFragment.class);
		TabHosting.assertLoading(tab.getView().findViewById(R.id.giftProgress));
		ListView list = tab.listView;
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(10, tab.items.size());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.giftProgress).getVisibility());

		TabHosting.scrollToEnd(list);
		// The second page adds 2 rows (10 to 12). A further scroll finds nothing more and raises
		// the no_more_data toast instead of changing the list.
		TestSupport.waitFor(() -> tab.items.size() == 12);
		TabHosting.scrollToEnd(list);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(tab.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

		// The shop receives the first event's title parsed as an int as its "id" extra, so for
		// this data the title holds a numeric id.
		Event first = (Event) tab.items.get(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Integer.parseInt(first.getTitle()), opened.getIntExtra("id", 0));
	}

	@Test
	public void withNoGiftsTheEmptyHintShows() throws Exception {
		// Edits to StubServer.data() change what the server answers. Clearing "gift" on every
		// coupon before the tab loads makes the tab receive no gifts.
		JSONArray coupons = StubServer.data().getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			coupons.getJSONObject(i).put("gift", false);
		}
		GiftPromotionsFragment tab = TabHosting.host(GiftPromotionsFragment.class);
		TabHosting.assertLoading(tab.getView().findViewById(R.id.giftProgress));
		View hint = tab.getView().findViewById(R.id.null_hint);
		TestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.getView().findViewById(R.id.giftProgress).getVisibility());
		assertEquals(0, tab.listView.getCount());
	}
}
