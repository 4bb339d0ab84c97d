/*
 * Stand-in for Google Analytics v3 (not available here): EasyTracker, the one tracker of the app.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	/**
	 * The context is ignored here; the library reads analytics.xml through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
