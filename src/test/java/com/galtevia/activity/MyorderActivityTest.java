/*
 * Drives MyorderActivity against the stub server. Each test logs in and books orders by posting
 * straight to the server's endpoints, then opens the list screen and waits until its adapter holds
 * the expected rows. Rows are checked by building each one through the adapter's getView, so the
 * asserted text is what the list would display. The paging test moves the list to its last row and
 * fires the idle scroll state by hand so the activity asks for the next page. The guest test
 * replays the return from the login screen through the activity controller's lifecycle calls.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** My orders, opened from the left menu as LeftFragment does. */
@RunWith(RobolectricTestRunner.class)
public class MyorderActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static void login() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		HttpClient.post("https://api.service.example/user/login", params);
		// Sets the flag the list screen checks. Without it the screen behaves as for a guest, as
		// the guest test shows: it sends the user to LoginActivity instead of loading.
		AppState.INSTANCE.isLoggedIn = true;
	}

	/** Books rooms of a hotel product from tomorrow for the given nights, as the booking form does. */
	private static void book(int productId, int nights, int rooms) throws Exception {
		// Times are Unix seconds. Now in seconds plus one day puts check-in tomorrow, and checkout
		// adds that many days; 2 nights gives checkin + 172800. The long literal keeps nights *
		// 86400 in long arithmetic.
		long checkin = System.currentTimeMillis() / 1000 + 86400;
		Map<String, String> params = new HashMap<String, String>();
		params.put("product_id", String.valueOf(productId));
		params.put("checkin_date", String.valueOf(checkin));
		params.put("checkout_date", String.valueOf(checkin + nights * 86400L));
		params.put("num", String.valueOf(rooms));
		params.put("person", "张三");
		params.put("contact", "李四");
		params.put("phone", "13912345678");
		HttpClient.post("http://mapi.shop.example/order/add", params);
	}

	private static ActivityController<MyorderActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyorderActivity.class);
		return Robolectric.buildActivity(MyorderActivity.class, intent).setup();
	}

	private static int rows(MyorderActivity activity) {
		// Counts zero while the adapter is null, which is how the screen stays until orders
		// arrive; the guest and empty tests assert that null.
		return activity.orderAdapter == null ? 0 : activity.orderAdapter.getCount();
	}

	private static String text(MyorderActivity activity, int position, int id) {
		// No recycled view is passed, so the adapter builds a row for that position alone.
		View row = activity.orderAdapter.getView(position, null, activity.orderList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String day(long seconds) {
		// Takes seconds, as the orders hold them, and scales to milliseconds for the formatter,
		// which uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(seconds * 1000);
	}

	/**
	 * Scrolls to the last order, which shows the release hint, and lets the list come to rest,
	 * which asks for the next page.
	 */
	private static void scrollToEnd(MyorderActivity activity) {
		ListView list = activity.orderList;
		list.setSelection(list.getCount() - 1);
		// Reaching the last row sets the activity's loading flag and the footer's release hint,
		// before any request is made.
		TestSupport.waitFor(() -> activity.loading);
		assertEquals("松开加载更多", activity.footerHint.getText().toString());
		// No scroll gesture runs here, so the listener is called directly with state 0,
		// SCROLL_STATE_IDLE. That is what starts the next page's request and switches the footer
		// to its loading text.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		assertEquals("正在加载…", activity.footerHint.getText().toString());
	}

	@Test
	public void bookedOrderShowsInTheList() throws Exception {
		login();
		book(118, 2, 3);
		MyorderActivity activity = open().get();
		assertEquals("我的订单", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());
		// The list fills asynchronously, hence the wait; the single booking makes one row.
		TestSupport.waitFor(() -> rows(activity) == 1);

		// Order number and dates are read from the server's stored record, since the server
		// assigns them.
		JSONObject order = StubServer.data().getJSONArray("orders").getJSONObject(0);
		assertEquals("订单号：" + order.getString("order_no"), text(activity, 0, R.id.order_no));
		assertEquals("暹罗晨光酒店豪华大床房", text(activity, 0, R.id.order_product));
		assertEquals("豪华大床房", text(activity, 0, R.id.order_roomtype));
		assertEquals("入住 " + day(order.getLong("checkin")) + "，退房 " + day(order.getLong("checkout")),
				text(activity, 0, R.id.order_dates));
		assertEquals("暹罗晨光酒店", text(activity, 0, R.id.order_shop));
		assertEquals("曼谷巴吞旺区拉玛一世路991号", text(activity, 0, R.id.order_address));
		assertEquals("订单金额：￥5394.0", text(activity, 0, R.id.order_sum));
		assertEquals("未支付", text(activity, 0, R.id.order_status));
		assertEquals("联系电话：13912345678", text(activity, 0, R.id.order_phone));
		// The progress image is hidden once the page has loaded.
		assertEquals(View.GONE, activity.progressImage.getVisibility());

		// The header's left button ends the activity.
		activity.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		login();
		// Eleven one-night bookings of product 119 with 1 to 11 rooms give distinct sums. At
		// 1599.0 a room-night, the eleventh is 11 × 1599.0 = 17589.0 and the first is 1599.0.
		for (int rooms = 1; rooms <= 11; rooms++) {
			book(119, 1, rooms);
		}
		MyorderActivity activity = open().get();
		// A page holds ten orders, so the eleventh waits for the next page.
		TestSupport.waitFor(() -> rows(activity) == 10);
		// newest first: the last booking heads the first page, the first ends the second
		assertEquals("订单金额：￥17589.0", text(activity, 0, R.id.order_sum));

		scrollToEnd(activity);
		TestSupport.waitFor(() -> rows(activity) == 11);
		// The second page brings the single remaining order, the first booking, as row 10.
		assertEquals(2, activity.page);
		assertEquals("订单金额：￥1599.0", text(activity, 10, R.id.order_sum));

		scrollToEnd(activity);
		// A third request finds nothing: the toast appears, page stays at 2 and no row is added.
		TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, activity.page);
		assertEquals(11, rows(activity));
	}

	@Test
	public void guestIsSentToLoginAndTheListLoadsOnReturn() throws Exception {
		// Without login() the screen opens as a guest.
		ActivityController<MyorderActivity> controller = open();
		MyorderActivity activity = controller.get();
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(activity.orderAdapter);
		assertFalse(activity.isFinishing());

		// logged in on the login screen, then back here
		login();
		book(119, 1, 1);
		// Replays leaving for the login screen and coming back; after the login and the booking
		// made meanwhile, the restart loads the list.
		controller.pause().stop().restart().start().resume();
		TestSupport.waitFor(() -> rows(activity) == 1);
		assertEquals("暹罗晨光酒店行政套房", text(activity, 0, R.id.order_product));
		// The reload flag is false again once the return has loaded the list.
		assertFalse(activity.reloadOnStart);
	}

	@Test
	public void noOrdersShowTheEmptyHint() throws Exception {
		login();
		MyorderActivity activity = open().get();
		// A logged-in user with no orders gets the empty hint, no adapter and a hidden progress
		// image.
		TestSupport.waitFor(() -> activity.emptyHint.getVisibility() == View.VISIBLE);
		assertNull(activity.orderAdapter);
		assertEquals(View.GONE, activity.progressImage.getVisibility());
	}
}
