/*
 * Opens StoreDetailActivity with an int "id" extra for store 4 and waits for the server load. It
 * then checks the store's name, address and phone, and that tapping the phone row starts a dial
 * intent for that number. It also checks that the header's back button finishes the page.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One store, opened from the store list, or from the product page when the coupon has one store. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static String text(StoreDetailActivity page, int id) {
		// Reads a TextView's text by id, for the fields filled from the loaded store.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoreAndDialsItsPhone() {
		Intent intent = new Intent();
		// The id goes in as an int extra.
		intent.putExtra("id", 4);
		final StoreDetailActivity page = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		assertEquals("门店详情", text(page, R.id.head_text));
		// The phone row only becomes visible after the load has filled the page, so the test polls
		// on it before reading any text.
		TestSupport.waitFor(() -> page.findViewById(R.id.tel_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.mProgress).getVisibility());
		assertEquals("明洞总店", text(page, R.id.store_content));
		assertEquals("首尔 中区地铁明洞站6号出口", text(page, R.id.store_address));
		assertEquals("0082-2-555-0002", text(page, R.id.store_telcontent));

		page.findViewById(R.id.tel_layout).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		// The row starts ACTION_DIAL, not a direct call, and its data is "tel:" plus the number as
		// shown.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0082-2-555-0002", dial.getDataString());

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}
}
