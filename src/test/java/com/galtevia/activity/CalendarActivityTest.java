/*
 * Drives the date-picking calendar screen under Robolectric. Each test builds it from an intent
 * that carries an end date 60 days ahead and a mode value, then finds day cells by the millisecond
 * timestamp each cell holds as its tag. All dates are computed relative to the current day, so the
 * assertions hold on whatever day the tests run. Each test clicks one cell and checks three
 * things: the result code, the returned bookDate, and whether that date was also written to the
 * calendar preferences.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.calendar.HolidayTable;
import com.galtevia.common.AppState;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking the check-in and check-out dates, as BookActivity opens the calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	/**
	 * Returns a new Calendar at the current instant shifted by the given number of days.
	 * Calendar.add rolls the month and year over, so 3 days from the 30th of a 31-day month lands
	 * on the 2nd of the next month.
	 */
	static Calendar inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	static String day(int days) {
		// The pattern zero-pads month and day, so this is the exact text form that the activity is
		// expected to return in bookDate.
		return new SimpleDateFormat("yyyy-MM-dd").format(inDays(days).getTime());
	}

	/** The day text of the grid cell of the date that is days from today. */
	static TextView cell(CalendarActivity activity, int days) {
		// Returns null when no cell in the grid matches, so callers that call getText on the
		// result would then throw.
		return find(activity.calendarScrollView, inDays(days));
	}

	/**
	 * Depth-first search that returns the first TextView whose Long tag falls on the same calendar
	 * day as wanted. Views with other tags are skipped, but their children are still searched.
	 */
	private static TextView find(View view, Calendar wanted) {
		if (view instanceof TextView && view.getTag() instanceof Long) {
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis((Long) view.getTag());
			// Comparing year and day of year, not raw millis, lets a tag set at any hour of the
			// day match.
			if (day.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
				return (TextView) view;
			}
		}
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before the
		// cast is ever reached.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Intent intent(int checkdate) {
		// end_date goes in as whole seconds since the epoch, in text form, hence the division by
		// 1000. Sixty days leaves room for every cell these tests touch.
		return new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
				.putExtra("end_date", String.valueOf(inDays(60).getTimeInMillis() / 1000))
				.putExtra("checkdate", checkdate);
	}

	/** Starts the calendar and lets it show, scrolled to the selected month. */
	static CalendarActivity open(Intent intent) {
		ActivityController<CalendarActivity> controller = Robolectric
				.buildActivity(CalendarActivity.class, intent).setup();
		// Focus and then 100 ms of main-looper idling let posted work, such as scrolling to the
		// selected month, run before any assertion.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return controller.get();
	}

	private static String prefsBookDate() {
		// Reads bookDate from the preferences file named by AppState.calendarKey. A null result
		// means the activity never stored a date.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppState.calendarKey,
				Context.MODE_PRIVATE).getString("bookDate", null);
	}

	@Test
	public void checkinPickIsReturnedAndRemembered() {
		Calendar holiday = inDays(5);
		// The key has a 1-based month and no zero padding: month index 0 and day 5 give year-1-5.
		String key = holiday.get(Calendar.YEAR) + "-" + (holiday.get(Calendar.MONTH) + 1) + "-"
				+ holiday.get(Calendar.DAY_OF_MONTH);
		// holidays is a static map shared across the whole JVM, so the finally block removes this
		// entry to keep it out of later tests.
		HolidayTable.holidays.put(key, "元旦");
		try {
			CalendarActivity activity = open(intent(137));
			assertEquals(View.VISIBLE, activity.calendarScrollView.getVisibility());

			// The first three days show relative labels instead of numbers, and day 5 shows the
			// holiday name that was put into the table above.
			assertEquals("今天", cell(activity, 0).getText().toString());
			assertEquals("明天", cell(activity, 1).getText().toString());
			assertEquals("后天", cell(activity, 2).getText().toString());
			assertEquals("元旦", cell(activity, 5).getText().toString());

			// checkedPerformClick throws unless the cell is visible and enabled, so this also
			// proves the day can be picked.
			assertTrue(shadowOf(cell(activity, 3)).checkedPerformClick());
			// In mode 137 a pick finishes with code 135, returns the date as yyyy-MM-dd, and also
			// saves it to preferences.
			assertEquals(135, shadowOf(activity).getResultCode());
			assertEquals(day(3), shadowOf(activity).getResultIntent().getStringExtra("bookDate"));
			assertEquals(day(3), prefsBookDate());
			assertTrue(activity.isFinishing());
		} finally {
			HolidayTable.holidays.remove(key);
		}
	}

	@Test
	public void checkoutBeforeTheEffectiveDateCannotBePicked() {
		// Mode 138, with an effective date 3 days out and a current check-out date 4 days out.
		Intent intent = intent(138).putExtra("EffectiveDate", day(3)).putExtra("checkoutdate", day(4));
		CalendarActivity activity = open(intent);

		// greyed and not clickable
		assertFalse(cell(activity, 2).isEnabled());
		assertEquals(activity.getResources().getColor(R.color.calendar_color_gray),
				cell(activity, 2).getCurrentTextColor());
		assertTrue(cell(activity, 3).isEnabled());
		// the current checkout is shown selected, marked 退房
		ViewGroup selected = (ViewGroup) ((ViewGroup) cell(activity, 4).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, selected.getVisibility());
		assertEquals("退房", ((TextView) selected.getChildAt(1)).getText().toString());

		assertTrue(shadowOf(cell(activity, 6)).checkedPerformClick());
		// In this mode the result code is 136, and unlike check-in the pick is never saved to
		// preferences.
		assertEquals(136, shadowOf(activity).getResultCode());
		assertEquals(day(6), shadowOf(activity).getResultIntent().getStringExtra("bookDate"));
		assertNull(prefsBookDate());
	}
}
