/*
 * Opens StoreListActivity with coupon id 106, waits until the list gets its adapter, and checks
 * the first two of its three rows. A tap on a row should open StoreDetailActivity with that
 * store's id. The header's back button should finish the page.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stores of a coupon, opened from the product page or the QR-code page with the coupon's id. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void listsTheCouponsStoresAndOpensOne() {
		Intent intent = new Intent();
		// The coupon id goes in as an int extra.
		intent.putExtra("id", 106);
		final StoreListActivity page = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
		assertEquals("门店列表", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		final ListView list = (ListView) page.findViewById(R.id.store_list_view);
		// The adapter is set only when the load has ended, so its presence is the wait condition.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, page.findViewById(R.id.store_mProgress).getVisibility());

		ListAdapter stores = list.getAdapter();
		assertEquals(3, stores.getCount());
		// Only the first two of the three stores are compared, by name and address.
		String[][] shown = { { "银座本店", "东京都中央区银座4-6-16" }, { "新宿店", "东京都新宿区新宿3-14-1" } };
		for (int i = 0; i < shown.length; i++) {
			// A null convertView makes the adapter build a fresh row, so rows are read without
			// scrolling the list.
			View row = stores.getView(i, null, list);
			assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.store_name)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.store_address)).getText().toString());
		}

		// The second row (position 1) opens store id 2, so the extra carries the store's id taken
		// from the data.
		list.performItemClick(stores.getView(1, null, list), 1, 1);
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(2, store.getExtras().getInt("id"));

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}
}
