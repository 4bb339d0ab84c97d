/*
 * Builds a scrollable, month-by-month date picker in code and returns the tapped day to the caller
 * as a zero-padded year-month-day string. onCreate reads the mode (check-in 137 or check-out 138),
 * the end date and the preselected date from the launching intent's extras. It then adds one
 * header per month from today's month onward and one seven-cell row per week, tagging each real
 * day cell with its time in milliseconds and disabling days outside the allowed range. The static
 * Contacts.checkdate set in onCreate is read again by createWeekRow and onClick, so it must be set
 * before any row is built. On each window focus change the top of the month holding the selected
 * day is recorded and a delayed message is posted to the handler; onClick turns a cell's tag back
 * into a date, sets the result and finishes.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.calendar.CalendarUtils;
import com.galtevia.calendar.DensityUtil;
import com.galtevia.calendar.HolidayTable;
import com.galtevia.calendar.TripDates;
import com.galtevia.common.AppState;
import com.galtevia.common.Contacts;
import com.galtevia.tool.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历控制类 要将一个月各个日期的分为三种主要情况，第一种是本月的没有填满的那一周，第二种是本月的除了第一周和最后一周的所有周，第三种是最后一周，也没有填满的
 */
public class CalendarActivity extends Activity implements OnClickListener {

	/**
	 * 控制日历滚动
	 */
	ScrollView calendarScrollView;
	private TextView headText;

	private ImageView leftMenu;
	private RelativeLayout headBackLayout;
	private RelativeLayout searchButton;
	/**
	 * 当前日期选中的那天所在月份的布局
	 */
	private LinearLayout selectedMonthLayout;
	/**
	 * Current time in milliseconds as a decimal string, cut to its first ten digits; for a
	 * 13-digit millisecond value that is whole seconds. It is only passed, with endDate, to
	 * DateFormatter.formatter.daysBetween.
	 */
	private String todayDate;
	/**
	 * Raw end_date extra; its gap from todayDate decides how many days past today the calendar
	 * spans.
	 */
	private String endDate;
	/**
	 * Check-in date string from the EffectiveDate extra, read only in check-out mode and parsed
	 * into calendarData.returnDate.
	 */
	private String effectiveDate;
	/**
	 * Date string whose cell is drawn highlighted; parsed into calendarData.startDate and then
	 * cloned as selectedCal.
	 */
	private String selectedDate;
	/**
	 * Previously chosen checkout date from the extras, used as the preselected date in check-out
	 * mode.
	 */
	private String checkoutDate;

	/**
	 * Alias of this, used wherever a Context is needed while building views.
	 */
	private CalendarActivity activity = this;

	/*
	 * * 从之前界面获取到的入住日期
	 */
	private Calendar effectiveCalendar;

	/**
	 * 退房可选的最早日期
	 */
	private Calendar checkoutCalendar;

	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * Holds the span: endDate is set to today and is the origin of the first month, startDate is
	 * the highlighted date, returnDate the check-in date in mode 138, and dayCount how many days
	 * past today stay selectable.
	 */
	private TripDates calendarData;

	/**
	 * Pixel top of the month block holding the selected day, within its parent; stays 0 until
	 * onWindowFocusChanged runs with selectedMonthLayout set.
	 */
	int selectedMonthTop = 0;

	/**
	 * Receives message 11 from onWindowFocusChanged, posted with a 100 ms delay.
	 */
	private Handler handler = new CalendarScrollHandler(this);

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs after the first layout pass, so getTop gives the real position instead of the
		// 0 it returns before layout. If no cell matched the selected date, selectedMonthLayout is
		// null and the previous top is kept. The method runs on every focus gain and loss, so the
		// message is posted each time.
		if (selectedMonthLayout != null) {
			selectedMonthTop = selectedMonthLayout.getTop();
		}
		// 控制从某个位置开始
		handler.sendEmptyMessageDelayed(11, 100);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		calendarScrollView = (ScrollView) findViewById(R.id.calendarScrollView);
		headText = (TextView) findViewById(R.id.head_text);
		headBackLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchButton = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenu = (ImageView) findViewById(R.id.left_menu);

		// The header's back area is handled in onClick by its id, a branch reached only for views
		// that carry no tag.
		headBackLayout.setOnClickListener(this);
		calendarScrollView.setVerticalScrollBarEnabled(false);
		// Starts invisible while the month blocks are built below.
		calendarScrollView.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.GONE);
		leftMenu.setImageResource(R.drawable.return_back);
		headText.setText(R.string.select_date);
		// 当前日期
		Date currentTime = new Date();

		// getExtras() returns null when the intent has no extras, so callers must pass end_date
		// and checkdate or this line throws.
		endDate = getIntent().getExtras().getString("end_date");
		// 137: 入住日期, 138: 退房日期
		Contacts.checkdate = getIntent().getExtras().getInt("checkdate");
		// Private preferences file named by AppState.calendarKey; only check-in mode writes
		// bookDate to it, in onClick.
		preferences = getSharedPreferences(AppState.calendarKey,
				Activity.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		calendarData = new TripDates();
		// Despite its name, endDate here is today; the month loop starts from it and endCal adds
		// dayCount to it.
		calendarData.endDate = CalendarUtils.getToday();
		// 设置起始时间，默认是当前日期
		if (Contacts.checkdate == 137) {
			// Check-in mode defaults to today's date in yyyy-MM-dd form, then a previously saved
			// bookDate wins if one exists.
			SimpleDateFormat format4Date = new SimpleDateFormat("yyyy-MM-dd");
			selectedDate = format4Date.format(currentTime);
			selectedDate = preferences.getString("bookDate", selectedDate);
		} else if (Contacts.checkdate == 138) {
			checkoutDate = getIntent().getExtras().getString("checkoutdate");
			effectiveDate = getIntent().getExtras().getString("EffectiveDate");
			// The previous checkout date is preselected, and the check-in date becomes the
			// earliest selectable checkout day. checkoutCalendar is an unshifted copy of it, so
			// the check-in day itself stays enabled: only days strictly before it compare as -1.
			selectedDate = checkoutDate;
			calendarData.returnDate = CalendarUtils.parse(effectiveDate);
			effectiveCalendar = (Calendar) calendarData.returnDate.clone();
			checkoutCalendar = (Calendar) effectiveCalendar.clone();
		}
		// 默认日历显示多少天数据 日历的结束时间
		todayDate = String.valueOf(currentTime.getTime()).substring(0, 10);
		// A gap of more than 365 by daysBetween is capped at 160 days; otherwise the span equals
		// daysBetween's result, and either value sets endCal below.
		if (DateFormatter.formatter.daysBetween(todayDate, endDate) > 365) {
			// 默认日历显示数据为5个月
			calendarData.dayCount = 160;
		} else {
			calendarData.dayCount = DateFormatter.formatter
					.daysBetween(todayDate, endDate);
		}

		// In check-in mode this may be the saved bookDate rather than today.
		calendarData.startDate = CalendarUtils.parse(selectedDate);
		// Every month header and week row is appended to this single vertical layout, which is the
		// scroll view's only child.
		LinearLayout dynamicRoot = new LinearLayout(this);
		dynamicRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dynamicRoot.setOrientation(LinearLayout.VERTICAL);
		calendarScrollView.addView(dynamicRoot);
		dynamicRoot.setPadding(DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 0),
				DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 10));

		// 计算需要展示多少个月的数据
		Calendar startDate = (Calendar) calendarData.endDate.clone();
		// These Calendars, like startDate above, are all copies of today; they only serve as
		// compareDate targets for disabling past days and for the today, tomorrow and day-after
		// labels.
		Calendar todayCal = (Calendar) startDate.clone();
		Calendar tomorroCal = (Calendar) startDate.clone();
		tomorroCal.add(Calendar.DAY_OF_MONTH, 1);
		Calendar theDayAfterTomorrowCal = (Calendar) startDate.clone();
		theDayAfterTomorrowCal.add(Calendar.DAY_OF_MONTH, 2);
		Calendar selectedCal = (Calendar) calendarData.startDate.clone();

		int startYear = startDate.get(Calendar.YEAR);
		int startMonth = startDate.get(Calendar.MONTH);
		Calendar endCal = (Calendar) calendarData.endDate.clone();
		endCal.add(Calendar.DAY_OF_MONTH, calendarData.dayCount);
		// Counts months from today's month to the month of endCal, both inclusive. Example: today
		// in month index 2 and endCal in month index 7 of the same year gives 0*12 + (7-2) + 1 = 6
		// month blocks.
		int calMonth = (endCal.get(Calendar.YEAR) - startYear) * 12
				+ (endCal.get(Calendar.MONTH) - startMonth) + 1;

		// Year shown on headers once the loop is past the first December; it is reassigned only at
		// the January indices tested below and carried over to the months after each one.
		int year = 0;
		for (int i = 0; i < calMonth; i++) {
			LinearLayout monthRoot = (LinearLayout) View.inflate(activity,
					R.layout.date_pick_head, null);
			dynamicRoot.addView(monthRoot, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			final TextView yearView = (TextView) monthRoot
					.findViewById(R.id.tv_cal_year);
			final TextView monthView = (TextView) monthRoot
					.findViewById(R.id.tv_cal_month);

			// Adds (i + startMonth - 1) / 12 whole years with integer division. For startMonth 10,
			// i = 2 is January and adds (2+9)/12 = 0 years, so the branch below shows that year
			// plus one; i = 14 adds 1 year and shows plus two.
			final Calendar yearCalendar = (Calendar) startDate.clone();
			yearCalendar.add(Calendar.YEAR, (i + startMonth - 1) / 12);
			// i greater than 11 - startMonth means month i falls after the first December; each
			// equality below marks a January, twelve months apart.
			if (i > 11 - startMonth) {
				if (i == 12 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				} else if (i == 24 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				} else if (i == 36 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				} else if (i == 48 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				} else if (i == 60 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				} else if (i == 72 - startMonth) {
					year = yearCalendar.get(Calendar.YEAR) + 1;
				}
				yearView.setText(year + "年");

			} else {
				yearView.setText(yearCalendar.get(Calendar.YEAR) + "年");
			}

			// 每年显示不同月份
			final Calendar monthCalendar = (Calendar) startDate.clone();
			monthCalendar.add(Calendar.MONTH, i);
			monthView.setText((monthCalendar.get(Calendar.MONTH) + 1) + "月");

			// Month i is today plus i months; moving it to day 1 lets its weekday and length
			// describe the whole month.
			monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// 计算该月第一天应该从第一行第几个格子开始
			int firstDayInWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			// 计算该月一共有几天
			int actualDaysInMonth = monthCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH);
			// 计算一共有几行
			int totalWeek = (int) Math
					.ceil(((float) (firstDayInWeek + actualDaysInMonth) / 7f));

			// 获取当前天数
			int currentDay = startDate.get(Calendar.DAY_OF_MONTH);
			// 对该月每一个星期画一行
			for (int j = 0; j < totalWeek; j++) {
				// Each row starts as seven empty cells. Day 1 lands in column firstDayInWeek (0 is
				// Sunday), so a month starting in column 3 with 31 days needs ceil(34/7) = 5 rows:
				// a first row, a last row and middle rows, each filled differently.
				LinearLayout llWeek = createWeekRow();
				if (j == 0) {// 本月的第一行
					for (int k = 0; k < 7; k++) {
						// Child 0 of each cell is the plain clickable day label; child 1 is the
						// highlight layout, hidden until selected, whose child 0 is the day label
						// above the check-in or check-out note.
						TextView tvTargetNoteDay = (TextView) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(0);
						RelativeLayout targetDayLayout = (RelativeLayout) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(1);
						TextView tvTargetDay = (TextView) targetDayLayout
								.getChildAt(0);
						// 当前行的第k格
						if (k >= firstDayInWeek) {
							// 便格子显示内容
							int curDay = k - firstDayInWeek + 1;
							// Both labels get the day number so whichever view is visible shows
							// it.
							tvTargetNoteDay.setText(curDay + "");
							tvTargetDay.setText(curDay + "");

							Calendar target = (Calendar) monthCalendar.clone();
							target.set(Calendar.DAY_OF_MONTH, curDay);
							// 把日期转化成节日表查找关键字
							String dateStr = target.get(Calendar.YEAR) + "-"
									+ (target.get(Calendar.MONTH) + 1) + "-"
									+ target.get(Calendar.DAY_OF_MONTH);
							// Both clickable views carry the day's time in milliseconds; onClick
							// rebuilds the date from this tag.
							tvTargetNoteDay.setTag(target.getTimeInMillis());
							targetDayLayout
									.setTag(target.getTimeInMillis());
							// 如果今天之前，设为灰色禁止选中
							if (Contacts.checkdate == 137) {
								// In check-in mode days before today are disabled. A disabled view
								// does not fire onClick, and each color list used below maps the
								// disabled state to gray, so later color changes keep the day
								// gray.
								if (compareDate(target, todayCal) == -1) {
									tvTargetNoteDay.setTextColor(getResources()
											.getColor(
													R.color.calendar_color_gray));
									tvTargetNoteDay.setEnabled(false);
								}
							} else if (Contacts.checkdate == 138) {
								// In check-out mode the lower bound is the check-in date instead
								// of today.
								if (compareDate(target, checkoutCalendar) == -1) {
									tvTargetNoteDay.setTextColor(getResources()
											.getColor(
													R.color.calendar_color_gray));
									tvTargetNoteDay.setEnabled(false);
								}
							}

							// 如果当前是节日，设置为绿色
							if (HolidayTable.holidays.get(dateStr) != null) {
								// The lookup key is year, month and day without zero padding,
								// joined by hyphens. A hit replaces the number on both labels with
								// the holiday name at 14sp and gives the plain label the green
								// color list.
								tvTargetNoteDay.setText((CharSequence) HolidayTable.holidays
										.get(dateStr));
								tvTargetDay.setText((CharSequence) HolidayTable.holidays
										.get(dateStr));
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										14);
								tvTargetDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								tvTargetNoteDay.setTextColor(createGreenTextColor());
							}

							// 如果当前是今天，设置为橙色大号

							if (compareDate(target, todayCal) == 0) {
								// Today, tomorrow and the day after are relabelled in orange at
								// 16sp; because these checks run after the holiday check, these
								// labels replace a holiday name.
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("今天");
								tvTargetDay.setText("今天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);

							}
							// 今天之后的一天，设置为橙色大号
							if (compareDate(target, tomorroCal) == 0) {
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("明天");
								tvTargetDay.setText("明天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// 后天，设置为橙色大号
							if (compareDate(target, theDayAfterTomorrowCal) == 0) {
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("后天");
								tvTargetDay.setText("后天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// 如果当前是选中的日期
							if (compareDate(target, selectedCal) == 0) {
								// The matching cell swaps to its highlight layout. setSelected on
								// a ViewGroup also reaches its children, and the layout's
								// background turns to its selected drawable. This month block is
								// remembered for scrolling.
								tvTargetNoteDay.setVisibility(View.INVISIBLE);
								targetDayLayout
										.setVisibility(View.VISIBLE);
								targetDayLayout
										.setSelected(true);
								selectedMonthLayout = monthRoot;
							}

							// 日期范围之外的禁止选中
							if (compareDate(target, endCal) == 1) {
								// Days after today plus dayCount are disabled in either mode.
								tvTargetNoteDay.setTextColor(getResources()
										.getColor(R.color.calendar_color_gray));
								tvTargetNoteDay.setEnabled(false);
							}
						} else {
							// Columns before day 1 stay blank and untagged; invisible views
							// receive no clicks.
							tvTargetNoteDay.setVisibility(View.INVISIBLE);
						}
					}
				}

				else if (j == totalWeek - 1) { // 本月的最后一行

					// 最后一行一共多少天
					int daysOfLastRow = actualDaysInMonth - (totalWeek - 2)
							* 7 - (7 - firstDayInWeek);
					// daysOfLastRow is what is left after the first row (7 - firstDayInWeek days)
					// and the totalWeek - 2 full middle rows; for firstDayInWeek 3, 31 days and 5
					// rows it is 31 - 21 - 4 = 6, so columns 0 to 5 are filled.
					for (int k = 0; k < 7; k++) {
						TextView tvTargetNoteDay = (TextView) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(0);
						RelativeLayout targetDayLayout = (RelativeLayout) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(1);
						TextView tvTargetDay = (TextView) targetDayLayout
								.getChildAt(0);
						if (k < daysOfLastRow) {
							// Day = days in the first row + full rows before this one + column +
							// 1; with firstDayInWeek 3, row j = 4 and column 0 give 4 + 21 + 1 =
							// 26.
							int curDay = 7 - firstDayInWeek + (j - 1) * 7 + k
									+ 1;
							tvTargetNoteDay.setText(curDay + "");
							tvTargetDay.setText(curDay + "");

							Calendar target = (Calendar) monthCalendar.clone();
							target.set(Calendar.DAY_OF_MONTH, curDay);
							// 把日期转化成节日表查找关键字
							String dateStr = target.get(Calendar.YEAR) + "-"
									+ (target.get(Calendar.MONTH) + 1) + "-"
									+ target.get(Calendar.DAY_OF_MONTH);
							tvTargetNoteDay.setTag(target.getTimeInMillis());
							targetDayLayout
									.setTag(target.getTimeInMillis());
							// 如果今天之前，设为灰色禁止选中
							if (Contacts.checkdate == 137) {
								// Same day rules as in the first row, in the same order, so later
								// labels override earlier ones.
								if (compareDate(target, todayCal) == -1) {
									tvTargetNoteDay.setTextColor(getResources()
											.getColor(
													R.color.calendar_color_gray));
									tvTargetNoteDay.setEnabled(false);
								}
							} else if (Contacts.checkdate == 138) {
								if (compareDate(target, checkoutCalendar) == -1) {
									tvTargetNoteDay.setTextColor(getResources()
											.getColor(
													R.color.calendar_color_gray));
									tvTargetNoteDay.setEnabled(false);
								}
							}
							// 如果当前是节日，设置为绿色
							if (HolidayTable.holidays.get(dateStr) != null) {
								tvTargetNoteDay.setText((CharSequence) HolidayTable.holidays
										.get(dateStr));
								tvTargetDay.setText((CharSequence) HolidayTable.holidays
										.get(dateStr));
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										14);
								tvTargetDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								tvTargetNoteDay.setTextColor(createGreenTextColor());
							}
							// 如果当前是今天，设置为橙色大号
							if (compareDate(target, todayCal) == 0) {
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("今天");
								tvTargetDay.setText("今天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// 今天之后的一天，设置为橙色大号
							if (compareDate(target, tomorroCal) == 0) {
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("明天");
								tvTargetDay.setText("明天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// 后天，设置为橙色大号
							if (compareDate(target, theDayAfterTomorrowCal) == 0) {
								tvTargetNoteDay.setTextColor(createOrangeTextColor());
								tvTargetNoteDay.setText("后天");
								tvTargetDay.setText("后天");
								tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
							}
							// 如果当前是选中的日期
							if (compareDate(target, selectedCal) == 0) {
								tvTargetNoteDay.setVisibility(View.INVISIBLE);
								targetDayLayout
										.setVisibility(View.VISIBLE);
								targetDayLayout
										.setSelected(true);
								selectedMonthLayout = monthRoot;
							}

							// 日期范围之外的禁止选中
							if (compareDate(target, endCal) == 1) {
								tvTargetNoteDay.setTextColor(getResources()
										.getColor(R.color.calendar_color_gray));
								tvTargetNoteDay.setEnabled(false);
							}
						} else {
							tvTargetNoteDay.setVisibility(View.INVISIBLE);
						}
					}
				} else { // 本月的中间周
					for (int k = 0; k < 7; k++) {
						TextView tvTargetNoteDay = (TextView) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(0);
						RelativeLayout targetDayLayout = (RelativeLayout) ((RelativeLayout) llWeek
								.getChildAt(k)).getChildAt(1);
						TextView tvTargetDay = (TextView) targetDayLayout
								.getChildAt(0);
						// Middle rows are always full, so all seven columns get a day; with
						// firstDayInWeek 3, row 1 column 0 gives 4 + 0 + 1 = 5, right after days 1
						// to 4 of the first row.
						int curDay = 7 - firstDayInWeek + (j - 1) * 7 + k + 1;
						tvTargetNoteDay.setText(curDay + "");
						tvTargetDay.setText(curDay + "");

						Calendar target = (Calendar) monthCalendar.clone();
						target.set(Calendar.DAY_OF_MONTH, curDay);
						// 把日期转化成节日表查找关键字
						String dateStr = target.get(Calendar.YEAR) + "-"
								+ (target.get(Calendar.MONTH) + 1) + "-"
								+ target.get(Calendar.DAY_OF_MONTH);
						tvTargetNoteDay.setTag(target.getTimeInMillis());
						targetDayLayout.setTag(target.getTimeInMillis());
						// 如果今天之前，设为灰色禁止选中
						if (Contacts.checkdate == 137) {
							if (compareDate(target, todayCal) == -1) {
								tvTargetNoteDay.setTextColor(getResources()
										.getColor(
												R.color.calendar_color_gray));
								tvTargetNoteDay.setEnabled(false);
							}
						} else if (Contacts.checkdate == 138) {
							if (compareDate(target, checkoutCalendar) == -1) {
								tvTargetNoteDay.setTextColor(getResources()
										.getColor(
												R.color.calendar_color_gray));
								tvTargetNoteDay.setEnabled(false);
							}
						}
						// 如果当前是节日，设置为绿色
						if (HolidayTable.holidays.get(dateStr) != null) {
							tvTargetNoteDay.setText((CharSequence) HolidayTable.holidays
									.get(dateStr));
							tvTargetDay.setText((CharSequence) HolidayTable.holidays
									.get(dateStr));
							tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							tvTargetDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							tvTargetNoteDay.setTextColor(createGreenTextColor());
						}
						// 如果当前是今天，设置为橙色大号
						if (compareDate(target, todayCal) == 0) {
							tvTargetNoteDay.setTextColor(createOrangeTextColor());
							tvTargetNoteDay.setText("今天");
							tvTargetDay.setText("今天");
							tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						}
						// 今天之后的一天，设置为橙色大号
						if (compareDate(target, tomorroCal) == 0) {
							tvTargetNoteDay.setTextColor(createOrangeTextColor());
							tvTargetNoteDay.setText("明天");
							tvTargetDay.setText("明天");
							tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						}
						// 后天，设置为橙色大号
						if (compareDate(target, theDayAfterTomorrowCal) == 0) {
							tvTargetNoteDay.setTextColor(createOrangeTextColor());
							tvTargetNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							tvTargetNoteDay.setText("后天");
							tvTargetDay.setText("后天");
						}
						// 如果当前是选中的日期
						if (compareDate(target, selectedCal) == 0) {
							tvTargetNoteDay.setVisibility(View.INVISIBLE);
							targetDayLayout.setVisibility(View.VISIBLE);
							targetDayLayout.setSelected(true);
							selectedMonthLayout = monthRoot;
						}

						// 日期范围之外的禁止选中
						if (compareDate(target, endCal) == 1) {
							tvTargetNoteDay.setTextColor(getResources()
									.getColor(R.color.calendar_color_gray));
							tvTargetNoteDay.setEnabled(false);
						}
					}
				}
				// Rows are appended right after their month header, so each month's weeks sit
				// between its header and the next month's.
				dynamicRoot.addView(llWeek);
			}
		}
	}


	/**
	 * Builds one row of seven equal-weight cells, each stacking a plain day label at index 0 and a
	 * hidden highlight layout at index 1; onCreate relies on this child order through
	 * getChildAt(0) and getChildAt(1).
	 */
	private LinearLayout createWeekRow() {
		LinearLayout llRow = new LinearLayout(this);

		llRow.setOrientation(LinearLayout.HORIZONTAL);
		llRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		llRow.setBackgroundResource(R.drawable.date_bg);
		for (int i = 0; i < 7; i++) {
			// Cell height is one seventh of AppState.INSTANCE.lastWidth minus 10dp and 9dp, so
			// cells come out about as tall as they are wide; the value is the same for each
			// column.
			float weekDayWidth = (AppState.INSTANCE.lastWidth
					- DensityUtil.dip2px(activity, 10) - DensityUtil.dip2px(activity, 9)) / 7;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) weekDayWidth, 1);
			final RelativeLayout dayCell = new RelativeLayout(
					activity);
			dayCell.setLayoutParams(params);

			// params is one object shared by dayCell, selectedDay and targetDay. Setting the margins
			// after setLayoutParams still applies them to all three.
			params.setMargins(DensityUtil.dip2px(this, 0.5f),
					DensityUtil.dip2px(this, 0.5f), DensityUtil.dip2px(this, 0.5f),
					DensityUtil.dip2px(this, 0.5f));

			// Plain day label: bold 16sp with state-based background and text color, and clicks
			// routed to onClick.
			final TextView selectedDay = new TextView(this);
			selectedDay.setLayoutParams(params);

			selectedDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			selectedDay.getPaint().setFakeBoldText(true);

			selectedDay.setBackgroundDrawable(createDayBackground());
			selectedDay.setTextColor(createDayTextColor());
			selectedDay.setGravity(Gravity.CENTER);
			selectedDay
					.setOnClickListener(CalendarActivity.this);
			selectedDay.setVisibility(View.VISIBLE);

			dayCell.addView(selectedDay, 0);

			// Highlight layout, invisible until onCreate marks it selected; it has its own
			// state-list background.
			RelativeLayout targetDay = new RelativeLayout(activity);
			targetDay.setLayoutParams(params);
			targetDay.setOnClickListener(CalendarActivity.this);

			targetDay.setBackgroundDrawable(createDayBackground());

			TextView tvDay = new TextView(activity);
			tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The fixed id 1 lets the note label be placed under this view with
			// RelativeLayout.BELOW.
			tvDay.setId(1);
			tvDay.setTextColor(createDayTextColor());

			TextView tvNoteDay = new TextView(activity);
			tvNoteDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			tvNoteDay.setTextColor(activity.getResources().getColor(
					R.color.calendar_color_white));
			// The note text depends on the mode stored in onCreate; for any other value it stays
			// empty.
			if (Contacts.checkdate == 137) {
				tvNoteDay.setText("入住");
			} else if (Contacts.checkdate == 138) {
				tvNoteDay.setText("退房");
			}

			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvParams.topMargin = DensityUtil.dip2px(activity, 4);
			targetDay.addView(tvDay, 0, tvParams);

			tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvParams.addRule(RelativeLayout.BELOW, tvDay.getId());
			targetDay.addView(tvNoteDay, 1, tvParams);

			targetDay.setVisibility(View.INVISIBLE);
			dayCell.addView(targetDay, 1);
			llRow.addView(dayCell, i);
		}
		return llRow;
	}

	/**
	 * States are matched in the order they were added and the first match wins: pressed or
	 * selected while enabled draws bg_calendar_seleced, and every other state is transparent. A
	 * new instance per call keeps each view's drawable state separate.
	 */
	private StateListDrawable createDayBackground() {
		StateListDrawable listDrawable = new StateListDrawable();
		ColorDrawable transparentEnabled = new ColorDrawable(activity
				.getResources().getColor(android.R.color.transparent));
		Drawable blue = activity
				.getResources().getDrawable(
						R.drawable.bg_calendar_seleced);
		ColorDrawable transparentDisabled = new ColorDrawable(activity
				.getResources().getColor(android.R.color.transparent));

		int statePressed = android.R.attr.state_pressed;
		int stateEnabled = android.R.attr.state_enabled;
		int stateSelected = android.R.attr.state_selected;
		listDrawable.addState(new int[] { statePressed, stateEnabled }, blue);
		listDrawable.addState(new int[] { stateSelected, stateEnabled }, blue);
		listDrawable.addState(new int[] { stateEnabled }, transparentEnabled);
		listDrawable.addState(new int[] {}, transparentDisabled);
		return listDrawable;
	}

	/**
	 * Same state order as the background: white when pressed or selected while enabled,
	 * calendar_color_black when enabled, and calendar_color_gray for the empty last set, which
	 * catches disabled views.
	 */
	private ColorStateList createDayTextColor() {
		int[][] colorState = new int[][] {
				new int[] { statePressed, stateEnabled },
				new int[] { stateSelected, stateEnabled },
				new int[] { stateEnabled }, new int[] {} };
		int[] colors = new int[] {
				Color.WHITE,
				Color.WHITE,
				activity.getResources().getColor(R.color.calendar_color_black),
				activity.getResources().getColor(R.color.calendar_color_gray) };

		return new ColorStateList(colorState, colors);
	}

	/**
	 * Variant for today and the next two days, with calendar_color_orange in the enabled state.
	 */
	private ColorStateList createOrangeTextColor() {
		int[][] colorState = new int[][] {
				new int[] { statePressed, stateEnabled },
				new int[] { stateSelected, stateEnabled },
				new int[] { stateEnabled }, new int[] {} };
		int[] colors = new int[] {
				Color.WHITE,
				Color.WHITE,
				activity.getResources().getColor(R.color.calendar_color_orange),
				activity.getResources().getColor(R.color.calendar_color_gray) };

		return new ColorStateList(colorState, colors);
	}

	/**
	 * Variant for holidays, with calendar_color_green in the enabled state.
	 */
	private ColorStateList createGreenTextColor() {
		int[][] colorState = new int[][] {
				new int[] { statePressed, stateEnabled },
				new int[] { stateSelected, stateEnabled },
				new int[] { stateEnabled }, new int[] {} };
		int[] colors = new int[] {
				Color.WHITE,
				Color.WHITE,
				activity.getResources().getColor(R.color.calendar_color_green),
				activity.getResources().getColor(R.color.calendar_color_gray) };

		return new ColorStateList(colorState, colors);
	}


	/**
	 * Compares year, then month, then day of month, ignoring time of day, so two Calendars at
	 * different hours of the same day return 0; returns 1 if date is later, -1 if earlier.
	 */
	private static int compareDate(Calendar date, final Calendar other) {
		if (date.get(Calendar.YEAR) > other.get(Calendar.YEAR))
			return 1;
		else if (date.get(Calendar.YEAR) < other.get(Calendar.YEAR))
			return -1;
		else {
			if (date.get(Calendar.MONTH) > other.get(Calendar.MONTH))
				return 1;
			else if (date.get(Calendar.MONTH) < other.get(Calendar.MONTH))
				return -1;
			else {
				if (date.get(Calendar.DAY_OF_MONTH) > other
						.get(Calendar.DAY_OF_MONTH))
					return 1;
				else if (date.get(Calendar.DAY_OF_MONTH) < other
						.get(Calendar.DAY_OF_MONTH))
					return -1;
				else
					return 0;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Date cells are told apart from the header's back area by their tag.
		if (v.getTag() != null) {
			Calendar selectedDate = Calendar.getInstance();
			selectedDate.setTimeInMillis((Long) v.getTag());
			String selectedDateString = null;
			// Zero-pads month and day to two digits in four branches; MONTH is 0-based, so indexes
			// 9 and up are months 10 to 12. Example: month index 4 and day 7 take the last branch
			// and give the year followed by -05-07.
			if ((selectedDate.get(Calendar.MONTH) >= 9)
					&& (selectedDate.get(Calendar.DAY_OF_MONTH) >= 10)) {
				selectedDateString = selectedDate.get(Calendar.YEAR) + "-"
						+ (selectedDate.get(Calendar.MONTH) + 1)
						+ "-" + selectedDate.get(Calendar.DAY_OF_MONTH);
			} else if ((selectedDate.get(Calendar.MONTH) < 9)
					&& (selectedDate.get(Calendar.DAY_OF_MONTH) >= 10)) {
				selectedDateString = selectedDate.get(Calendar.YEAR)
						+ "-0"
						+ (selectedDate.get(Calendar.MONTH) + 1)
						+ "-" + selectedDate.get(Calendar.DAY_OF_MONTH);

			} else if ((selectedDate.get(Calendar.MONTH) >= 9)
					&& (selectedDate.get(Calendar.DAY_OF_MONTH) < 10)) {
				selectedDateString = selectedDate.get(Calendar.YEAR)
						+ "-"
						+ (selectedDate.get(Calendar.MONTH) + 1)
						+ "-0"
						+ selectedDate.get(Calendar.DAY_OF_MONTH);
			} else if ((selectedDate.get(Calendar.MONTH) < 9)
					&& (selectedDate.get(Calendar.DAY_OF_MONTH) < 10)) {
				selectedDateString = selectedDate.get(Calendar.YEAR)
						+ "-0"
						+ (selectedDate.get(Calendar.MONTH) + 1)
						+ "-0" + selectedDate.get(Calendar.DAY_OF_MONTH);

			}
			// The launching intent is reused as the result, so its original extras go back too,
			// with bookDate added.
			Intent intent = getIntent();
			// Check-in mode returns code 135 and saves bookDate so it becomes the next default;
			// check-out mode returns 136 and saves nothing.
			if (Contacts.checkdate == 137) {
				intent.putExtra("bookDate", selectedDateString);
				preferencesEditor.putString("bookDate", selectedDateString);
				setResult(135, intent);
			} else if (Contacts.checkdate == 138) {
				intent.putExtra("bookDate", selectedDateString);
				setResult(136, intent);
			}
			// commit writes synchronously; in check-out mode nothing new has been put, so nothing
			// changes on disk.
			preferencesEditor.commit();

				// Shows the chosen date string briefly before closing.
				Toast.makeText(activity, selectedDateString,
						Toast.LENGTH_SHORT).show();
			// 跳转页面传递参数
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (v.getId() == R.id.head_layout_showLeft) {
			// The back area closes the screen without calling setResult.
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Back closes with the same fade and no result; the method returns false for every key and
	 * does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				break;
		}
		return false;
	}

	/**
	 * 常量
	 */
	int statePressed = android.R.attr.state_pressed;
	/**
	 * These attribute ids are instance fields set at construction, before onCreate runs, so the
	 * color lists built from them get the real values.
	 */
	int stateEnabled = android.R.attr.state_enabled;
	int stateSelected = android.R.attr.state_selected;


}
