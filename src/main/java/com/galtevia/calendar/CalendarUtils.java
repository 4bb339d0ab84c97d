package com.galtevia.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Calendar values for the date picker: today, and a "yyyy-MM-dd" date.
 */
public final class CalendarUtils {

	/**
	 * A new Calendar at the current moment, in the default time zone and locale.
	 */
	public static Calendar getToday() {
		return Calendar.getInstance();
	}

	/**
	 * The day of a "yyyy-MM-dd" text at midnight, or null when the text is not such a date.
	 */
	public static Calendar parse(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			// A new formatter is made on each call, so no formatter is shared between callers.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
