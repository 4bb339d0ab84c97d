package com.galtevia.common;

/**
 * Values shared by the booking screens.
 */
public final class Contacts {
	/**
	 * Which date the calendar picks: 137 the check-in date, 138 the check-out date.
	 */
	public static int checkdate;
}
