/*
 * Tests the merchant page loaded by merchant id from StubServer. The tests check the texts and
 * header image once the scroll view turns visible, dialing the phone, a merchant without a phone,
 * and an unknown id. setUp also sets the screen width in AppState, which the expected header
 * height is checked against.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.MemoryImageCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The merchant page, opened from the product page with the merchant's id. */
@RunWith(RobolectricTestRunner.class)
public class DetailMerchantActivityTest {
	/**
	 * Base URL returned by TestSupport.server, used to build the expected image URL.
	 */
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.server();
		// the screen width MainActivity stores
		AppState.screenWidthPx = 480;
	}

	private static DetailMerchantActivity open(int merchantId) {
		Intent intent = new Intent();
		intent.putExtra("id", merchantId);
		// The intent has no component; buildActivity targets DetailMerchantActivity itself.
		return Robolectric.buildActivity(DetailMerchantActivity.class, intent).setup().get();
	}

	private static String text(DetailMerchantActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMerchantAndDialsItsPhone() {
		final DetailMerchantActivity page = open(1);
		// The scroll view turning visible marks a successful load.
		TestSupport.waitFor(() -> page.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE);
		assertEquals("银座购物中心", text(page, R.id.head_text));
		assertEquals("银座购物中心", text(page, R.id.merchant_name));
		assertEquals("东京银座核心商圈的综合购物中心。", text(page, R.id.merchant_introduce));
		assertEquals("地址：东京都中央区银座4-6-16", text(page, R.id.merchant_address));
		assertEquals("联系电话：+0081 3-5555-0001", text(page, R.id.merchant_tel));
		assertEquals(View.GONE, page.findViewById(R.id.details_merchant_progress).getVisibility());

		final ImageView header = (ImageView) page.findViewById(R.id.headImg);
		final String picture = base + "/img/shop-1.jpg";
		TestSupport.waitFor(() -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap() == MemoryImageCache.getInstance().get(picture));
		// The expected 360 is three quarters of the 480 width set in setUp.
		assertEquals(360, header.getLayoutParams().height);

		page.findViewById(R.id.tel_layout).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: URI carries the bare number without the space shown in the label.
		assertEquals("tel:+00813-5555-0001", dial.getDataString());

		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void merchantWithoutPhoneGetsAHintInsteadOfTheDialler() throws Exception {
		// The second shop's phone is set to JSON null in the server data before the page loads it.
		JSONObject shop = StubServer.data().getJSONArray("shops").getJSONObject(1);
		shop.put("itphone", JSONObject.NULL);
		final DetailMerchantActivity page = open(shop.getInt("id"));
		TestSupport.waitFor(() -> page.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.tel_layout).performClick();
		// Without a phone, no dialer is started; a toast appears instead.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownMerchantOnlyStopsTheSpinner() {
		final DetailMerchantActivity page = open(99);
		// For an unknown id the spinner stops, but the content stays hidden and the name stays
		// empty.
		TestSupport.waitFor(() -> page.findViewById(R.id.details_merchant_progress).getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.mScrollView).getVisibility());
		assertEquals("", text(page, R.id.merchant_name));
	}
}
