/*
 * Tests the code screen through the same path a user takes: a tap on a row of my codes, with a
 * logged-in user on the test server. Each test takes the intent that the tap started and launches
 * DimensionalCodeActivity from it. The first test reads the QR back out of the screen's bitmap and
 * checks the plain button and the detail row. The second claims four more coupons, then checks
 * each one's action button label and what it opens. The third resets the server between the tap
 * and the launch, so the screen starts without a session.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.parser.HttpClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** A code shown as a QR, opened by a tap in my codes. */
@RunWith(RobolectricTestRunner.class)
public class DimensionalCodeActivityTest {

	@Before
	public void setUp() throws Exception {
		// The server comes up before the login because the login is a request to it.
		TestSupport.server();
		VipTicketActivityTest.login();
	}

	/** The intent that a tap on the row at that position of my codes starts. */
	private static Intent tapInMyCodes(int position) {
		// Opens my codes fresh on every call, so each tap sees the list as the server holds it at
		// that moment.
		VipTicketActivity codes = VipTicketActivityTest.open();
		ListView list = (ListView) codes.findViewById(R.id.vipticket_list_view);
		// Rows exist as children only once the list's data has loaded, so a count above the
		// position means the wanted row is laid out.
		TestSupport.waitFor(() -> list.getChildCount() > position);
		// Both the position and the id are passed as the position.
		list.performItemClick(list.getChildAt(position), position, position);
		// getNextStartedActivity takes the intent off the queue, so a second tap on the same
		// screen would return the next one.
		return shadowOf(codes).getNextStartedActivity();
	}

	private static DimensionalCodeActivity show(Intent intent) {
		DimensionalCodeActivity activity = Robolectric.buildActivity(DimensionalCodeActivity.class, intent)
				.setup().get();
		// The action button becoming visible is the sign that the code's data has arrived and been
		// bound.
		TestSupport.waitFor(() -> activity.findViewById(R.id.code_back).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(DimensionalCodeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theCodeIsShownAsAQrAndTheDetailRowOpensTheProduct() throws Exception {
		DimensionalCodeActivity activity = show(tapInMyCodes(0));
		assertEquals("880000000011", text(activity, R.id.codestring));
		assertEquals("珍宝首饰满减券", text(activity, R.id.titlename_code));
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.dimensionalcode_img)).getDrawable())
				.getBitmap();
		// One int per pixel, read row by row with the bitmap's width as the stride, the layout
		// RGBLuminanceSource expects.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing binarizes the pixels and decodes the symbol, so this proves the image encodes the
		// same string the screen prints.
		assertEquals("880000000011", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		// a plain code's button does nothing
		activity.findViewById(R.id.code_back).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.detail_codelayout).performClick();
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), product.getComponent().getClassName());
		// 129 is the product behind the first code; the detail row passes it as the id extra.
		assertEquals(129, product.getIntExtra("id", 0));
	}

	@Test
	public void theActionButtonDialsOpensTheLinkOrListsTheStores() throws Exception {
		// claimed now, so they come first in my codes: 113, 106, 105, 104
		for (int coupon : new int[] { 104, 105, 106, 113 }) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codeid", String.valueOf(coupon));
			// Only the server-side claim matters here; the response is ignored.
			HttpClient.get("http://mapi.coupon-app.example/user/getcode", params);
		}
		// Labels in list order, rows 0 to 3: two store lookups, a booking link and a phone call.
		String[] buttons = { "查询门店", "查询门店", "立即预订", "电话咨询" };
		Intent[] opened = new Intent[4];
		for (int i = 0; i < 4; i++) {
			DimensionalCodeActivity activity = show(tapInMyCodes(i));
			assertEquals(buttons[i], ((Button) activity.findViewById(R.id.code_back)).getText().toString());
			activity.findViewById(R.id.code_back).performClick();
			// The button's target can depend on a further request, so the test waits with peek,
			// which leaves the intent queued for the get below.
			TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			opened[i] = shadowOf(activity).getNextStartedActivity();
		}
		// coupon 113's shop has one store (id 4), coupon 106's shop several
		assertEquals(StoreDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(4, opened[0].getIntExtra("id", 0));
		assertEquals(StoreListActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(106, opened[1].getIntExtra("id", 0));
		assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
		assertEquals("http://www.example.com/booking/105", opened[2].getDataString());
		assertEquals(Intent.ACTION_DIAL, opened[3].getAction());
		assertEquals("tel:0081-3-5555-0104", opened[3].getDataString());
	}

	@Test
	public void anEndedSessionOpensTheLoginScreen() {
		Intent intent = tapInMyCodes(0);
		// The reset comes after the tap, so the intent is valid but the screen's own request finds
		// no session.
		StubServer.reset();
		DimensionalCodeActivity activity = Robolectric.buildActivity(DimensionalCodeActivity.class, intent)
				.setup().get();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Neither the code nor the spinner stays on screen once login is opened.
		assertEquals(View.GONE, activity.findViewById(R.id.dimensionalCode_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dimensionalCodeProgress).getVisibility());
	}
}
