/*
 * Robolectric tests of the booking form. It is opened with the extras the product page would give,
 * built from the product detail that StubServer serves for ids 118 and 119. The tests cover a
 * price that scales with rooms and nights, a checkout that is fixed or free depending on the
 * product, the order of form checks, a refused order for a guest, and contacts filled from a test
 * phone book provider. A successful order is checked in the server's stored data.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The booking form, opened with the extras the product page puts in. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// the launcher keeps the screen size here; the form's dialogs are sized from it
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		AppState.INSTANCE.lastWidth = screen.widthPixels;
		AppState.INSTANCE.lastHeight = screen.heightPixels;
	}

	/**
	 * Logs in through the app's own HttpClient, so the order sent later by the form is stored with
	 * mid 1.
	 */
	private static void login() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		HttpClient.post("https://api.service.example/user/login", params);
	}

	/** The product page's intent for a hotel product, from the product's detail. */
	private static BookActivity open(int productId) throws Exception {
		// The detail is fetched and parsed with the app's own parser, so the extras match what the
		// product page would pass.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(productId));
		Coupon product = ResponseParser.parseGoodsDetail(
				HttpClient.get("http://mapi.coupon-app.example/code/getv2", params));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
				.putExtra("begin_date", product.getBeginDate()).putExtra("end_date", product.getEndDate())
				.putExtra("tip", product.getTip()).putExtra("roomtype", product.getRoomType())
				.putExtra("mindays", product.getMinDays()).putExtra("hotelName", product.getShopName())
				.putExtra("hotelprice", product.getPrice()).putExtra("productId", productId)
				.putExtra("productName", product.getTitle());
		return Robolectric.buildActivity(BookActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idles the looper after the click, so dialogs and toasts posted by it exist before the test
	 * asserts.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "MM月dd日" of a "yyyy-MM-dd" date. */
	private static String monthDay(String date) {
		// Takes characters 5 and 6 as the month and the rest from index 8 as the day, keeping any
		// leading zeros.
		return date.substring(5, 7) + "月" + date.substring(8) + "日";
	}

	private static void fillContacts(BookActivity activity) {
		type(activity, R.id.inPerson, "张三");
		type(activity, R.id.contactPerson, "李四");
		type(activity, R.id.contactMobile, "13912345678");
	}

	/** Opens the calendar the way the form does, picks a date and hands the result back. */
	private static void pickDate(BookActivity activity, int layoutId, int days) {
		// The test builds CalendarActivity from the intent the form started, taps the cell for the
		// given days ahead and returns its result, as the system would.
		click(activity, layoutId);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		CalendarActivity calendar = CalendarActivityTest.open(started.intent);
		shadowOf(CalendarActivityTest.cell(calendar, days)).checkedPerformClick();
		shadowOf(activity).receiveResult(started.intent, shadowOf(calendar).getResultCode(),
				shadowOf(calendar).getResultIntent());
	}

	@Test
	public void bookedRoomsAreStoredForTheUser() throws Exception {
		login();
		// Product 118 needs two nights, so checkout is two days out and one room costs 1798.0.
		BookActivity activity = open(118);
		String today = CalendarActivityTest.day(0), checkout = CalendarActivityTest.day(2);
		assertEquals("暹罗晨光酒店", text(activity, R.id.hotelName));
		assertEquals("2晚，" + monthDay(checkout), text(activity, R.id.checkoutdate));
		assertEquals("￥1798.0", text(activity, R.id.price));

		// Choosing three rooms in the dialog triples the price: 3 × 1798.0 = 5394.0.
		click(activity, R.id.roomNumble_layout);
		ListView rooms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roomCountListview);
		shadowOf(rooms).clickFirstItemContainingText("3间");
		assertEquals("3间", text(activity, R.id.roomNumble));
		assertEquals("￥5394.0", text(activity, R.id.price));

		fillContacts(activity);
		// With the contacts filled, next step opens the confirmation dialog that sums up the stay.
		click(activity, R.id.nextStep);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("2晚，" + monthDay(today) + " - " + monthDay(checkout), text(confirm, R.id.livetime));
		assertEquals("3间", text(confirm, R.id.roomcount));
		assertEquals("￥5394.0", text(confirm, R.id.orderprice));

		confirm.findViewById(R.id.submit_order).performClick();
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray orders = StubServer.data().getJSONArray("orders");
		// Exactly one order is stored, so the submit sent one request.
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals(1, order.getInt("mid"));
		assertEquals(118, order.getInt("codeid"));
		assertEquals(3, order.getInt("num"));
		assertEquals("张三", order.getString("person"));
		assertEquals("5394.0", order.getString("total"));
	}

	@Test
	public void pickedDatesSetTheStayAndItsPrice() throws Exception {
		// 119 lets the guest pick the checkout: four nights from today
		BookActivity oneNight = open(119);
		// Product 119 leaves the checkout free. Four nights give 6396.0, which is 1599.0 a night.
		assertTrue(activityViewEnabled(oneNight, R.id.checkout_layout));
		pickDate(oneNight, R.id.checkout_layout, 4);
		assertEquals("4晚，" + monthDay(CalendarActivityTest.day(4)), text(oneNight, R.id.checkoutdate));
		assertEquals("￥6396.0", text(oneNight, R.id.price));

		// 118 needs two nights: a new check-in moves the checkout with it, priced for two nights
		BookActivity twoNights = open(118);
		// For 118 the checkout cannot be picked; it follows the check-in.
		assertFalse(activityViewEnabled(twoNights, R.id.checkout_layout));
		pickDate(twoNights, R.id.checkin_layout, 5);
		String checkin = CalendarActivityTest.day(5);
		assertEquals(monthDay(checkin) + " " + checkin.substring(0, 4) + "年", text(twoNights, R.id.checkindate));
		// Check-in on day 5 puts checkout on day 7, and the price stays 1798.0 for the two nights.
		assertEquals("2晚，" + monthDay(CalendarActivityTest.day(7)), text(twoNights, R.id.checkoutdate));
		assertEquals("￥1798.0", text(twoNights, R.id.price));
	}

	private static boolean activityViewEnabled(Activity activity, int id) {
		return activity.findViewById(id).isEnabled();
	}

	@Test
	public void formChecksRunInOrder() throws Exception {
		BookActivity activity = open(119);
		// Each click shows the first check still failing. Typing the field it names moves the next
		// click to the next check, until the seven-digit number is refused as a bad mobile; no
		// confirmation dialog opens at any point.
		String[] expected = {"请填写入住人", "请填写联系人", "请填写联系人手机号", "请输入正确的手机号码"};
		int[] fields = {R.id.inPerson, R.id.contactPerson, R.id.contactMobile};
		String[] values = {"张三", "李四", "1391234"};
		for (int i = 0; i < expected.length; i++) {
			click(activity, R.id.nextStep);
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(activity, fields[i], values[i]);
			}
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusedOrderIsShownAndCanBeSentAgain() throws Exception {
		BookActivity activity = open(119);
		fillContacts(activity);
		click(activity, R.id.nextStep);
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.submit_order).performClick();
		// while the order is on its way, no second confirmation
		activity.findViewById(R.id.nextStep).performClick();
		assertEquals("订单正在提交，请稍候", ShadowToast.getTextOfLatestToast());

		// As a guest the order is refused: the login toast appears, login opens, the form stays
		// open and no orders are stored.
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(StubServer.data().has("orders"));
		// After the refusal, next step opens a new confirmation dialog, so the order can be sent
		// again.
		click(activity, R.id.nextStep);
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A phone book with one contact, id 7, and its number. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A null projection marks the picked-contact lookup, which gets id 7. Any other query
			// gets phone rows in the caller's columns, and there is a row only for contact 7.
			if (projection == null) {
				MatrixCursor picked = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
				picked.addRow(new Object[] {7});
				return picked;
			}
			MatrixCursor phones = new MatrixCursor(projection);
			if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
				// addRow needs exactly as many values as the projection has columns, so the form's
				// phone query must ask for four. The name's spaces test that the form trims it.
				phones.addRow(new Object[] {70, " 王五 ", "13711112222", ""});
			}
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedContactFillsTheContactFields() throws Exception {
		// Registers the provider under the contacts authority, so the form's queries reach it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		BookActivity activity = open(119);
		click(activity, R.id.contact_btn);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// Answers the pick with the content URI of contact 7, as a contacts app would.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("王五", text(activity, R.id.contactPerson));
		assertEquals("13711112222", text(activity, R.id.contactMobile));
	}
}
