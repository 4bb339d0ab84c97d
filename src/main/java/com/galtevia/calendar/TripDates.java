/*
 * Serializable holder for a trip's start, end and return Calendars, which stay null until set,
 * plus a day count and a default departure label.
 */
package com.galtevia.calendar;

import java.io.Serializable;
import java.util.Calendar;

public final class TripDates implements Serializable {
    
    public Calendar startDate = null;

    public Calendar endDate = null;

    public Calendar returnDate = null;

    public int dayCount = 0;

    public String departureLabel = "出发日期";
}
