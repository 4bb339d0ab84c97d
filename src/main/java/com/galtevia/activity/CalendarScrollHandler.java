package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the calendar once it is laid out, scrolled to the month of the selected day.
 */
final class CalendarScrollHandler extends Handler {

	final CalendarActivity activity;

	CalendarScrollHandler(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// Scroll before showing, so the calendar first appears at the selected month.
			// selectedMonthTop must be measured before 11 is sent.
			activity.calendarScrollView.scrollTo(0, activity.selectedMonthTop);
			activity.calendarScrollView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
