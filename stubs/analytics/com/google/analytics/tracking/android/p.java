/*
 * Stand-in for Google Analytics v3 (not available here): p is EasyTracker, the one tracker of
 * the app.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class p extends be {
	private static p instance;

	public static synchronized p a(Context context) {
		if (instance == null) {
			instance = new p();
		}
		return instance;
	}
}
