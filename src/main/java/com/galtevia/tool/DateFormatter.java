package com.galtevia.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date arithmetic for the booking screens. Dates are "yyyy-MM-dd" texts; toEpochSeconds turns one
 * into epoch seconds, the form daysBetween takes.
 */
public final class DateFormatter {
	public static final DateFormatter formatter = new DateFormatter();

	private DateFormatter() {
	}

	/** The "yyyy-MM-dd" date that is days after date. */
	public String addDays(String date, int days) {
		// A new format on each call, since SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// On a parse failure the calendar keeps the current time, so the days are added to
			// now.
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	/** The midnight that starts a "yyyy-MM-dd" date, in epoch seconds. */
	public String toEpochSeconds(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable text gives "0".
			return "0";
		}
	}

	/** Whole days from one time to another, both in epoch seconds. */
	public int daysBetween(String start, String end) {
		// 86400 seconds a day, with the remainder dropped: a gap of 129600 seconds gives 1.
		return (int) ((Long.parseLong(end) - Long.parseLong(start)) / (24 * 3600));
	}
}
