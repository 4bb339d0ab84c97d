/*
 * Covers VipTicketActivity, the logged-in user's codes. Most tests log in through HttpClient
 * first, then open the screen with a plain intent and wait for the list's first rows. The paging
 * test drags the list to its bottom to load the second page and a third time to reach the end. The
 * delete test long-presses a row and confirms in a dialog, then checks both the activity's tickets
 * list and StubServer's codes. Without login the screen should go to LoginActivity, and with the
 * server down it should toast the server error.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.parser.HttpClient;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** My codes, opened from the left menu or my space (a plain intent, no extras). */
@RunWith(RobolectricTestRunner.class)
public class VipTicketActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static void login() throws Exception {
		// Logs in with HttpClient before the screen opens; the no-login test shows the screen
		// going to LoginActivity when this call is left out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		HttpClient.post("https://api.service.example/user/login", params);
	}

	static VipTicketActivity open() {
		return Robolectric.buildActivity(VipTicketActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VipTicketActivity.class)).setup().get();
	}

	/** The list's rows shown on screen (the footer, when there, is no row). */
	static TextView title(ListView list, int position) {
		// getChildAt takes an index among the visible rows, so the adapter position is shifted by
		// the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return (TextView) row.findViewById(R.id.titlename);
	}

	/** A finger drags the list up from its bottom to its top and lets go. */
	private static void drag(ListView list) {
		// The press starts 5 px above the bottom and moves in ten 100 ms steps of a tenth of
		// (height - 10); for an 800 px list that is 795 down to 5 in steps of 79, where the finger
		// lifts.
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.getHeight() - 5, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x,
					list.getHeight() - 5 - i * (list.getHeight() - 10) / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x, 5, 0));
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void myCodesComePageByPageAndATapOpensTheCode() throws Exception {
		login();
		VipTicketActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.vipticket_list_view);
		TestSupport.waitFor(() -> list.getChildCount() > 0);
		// The first page holds ten codes.
		assertEquals(10, list.getCount());
		// newest first: ticket 11, coupon 129; the seed's end date is China time
		assertEquals("珍宝首饰满减券", title(list, 0).getText().toString());
		View row = list.getChildAt(0);
		assertEquals("有效期至：", ((TextView) row.findViewById(R.id.expires_tip)).getText().toString());
		// The date shown is midnight China time formatted in the default zone, so the expected
		// text is built the same way; at UTC it reads 2030-12-30, since Shanghai midnight is 16:00
		// the day before.
		String end = new SimpleDateFormat("yyyy-MM-dd").format(Date.from(
				LocalDate.parse("2030-12-31").atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant()));
		assertEquals(end, ((TextView) row.findViewById(R.id.expires)).getText().toString());
		ImageView brand = (ImageView) row.findViewById(R.id.brand_icon);
		// The brand icon loads after the row is shown, so the test polls for its drawable.
		TestSupport.waitFor(() -> brand.getDrawable() != null);

		// to the bottom of the first page: the second page (one code) comes
		for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list);
		}
		// A drag with the last row already visible asks for the second page, which adds one code.
		drag(list);
		TestSupport.waitFor(() -> activity.tickets.size() == 11);
		// once more: there is no third page
		drag(list);
		// A further drag finds no third page; the toast says so and the count stays at eleven.
		TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, activity.tickets.size());

		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals(DimensionalCodeActivity.class.getName(), code.getComponent().getClassName());
		int shown = list.getFirstVisiblePosition();
		// Codes run down from id 11 with their position, so the row at position p opens id 11 - p.
		assertEquals(11 - shown, code.getIntExtra("id", 0));
		assertEquals(activity.getString(R.string.promo_code),
				((TextView) activity.findViewById(R.id.head_text)).getText().toString());
		activity.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLongPressAsksAndDeletesTheCode() throws Exception {
		login();
		VipTicketActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.vipticket_list_view);
		TestSupport.waitFor(() -> list.getChildCount() > 0);

		// a finger held on the second row
		View row = list.getChildAt(1);
		// The centre of the second row, in the list's own coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 1 s of fake time passes the long-press delay before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// the press is handled: the code itself does not open
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("锦绣丝绸巾九五折", ((TextView) dialog.findViewById(R.id.delete_title)).getText().toString());
		dialog.findViewById(R.id.detelebtn).performClick();
		assertFalse(dialog.isShowing());
		// The row leaves the activity's tickets at once, taking the ten loaded codes to nine.
		assertEquals(9, activity.tickets.size());
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		// ticket 10, the second newest, is gone from the stand-in
		JSONArray codes = StubServer.data().getJSONArray("codes");
		for (int i = 0; i < codes.length(); i++) {
			assertTrue(codes.getJSONObject(i).getInt("id") != 10);
		}
		// The server's codes array no longer holds id 10, and 11 entries remain.
		assertEquals(11, codes.length());
	}

	@Test
	public void withoutLoginTheListOpensTheLoginScreen() {
		VipTicketActivity activity = open();
		// Peeking waits without taking the intent, so getNextStartedActivity can still read it
		// below.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Without login the screen sets sessionExpired and hides its spinner.
		assertTrue(activity.sessionExpired);
		assertEquals(View.GONE, activity.findViewById(R.id.vipticket_mProgress).getVisibility());
	}

	@Test
	public void offlineTheListShowsTheServerError() {
		// The server goes down before the screen opens, so its first load fails.
		TestSupport.serverDown();
		VipTicketActivity activity = open();
		TestSupport.waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
