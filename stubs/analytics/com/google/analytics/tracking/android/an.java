/*
 * Stand-in for Google Analytics v3 (not available here): an is GoogleAnalytics, which hands out
 * a tracker per tracking id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class an {
	private static an instance;

	private final Map<String, be> trackers = new HashMap<String, be>();

	public static synchronized an a(Context context) {
		if (instance == null) {
			instance = new an();
		}
		return instance;
	}

	public synchronized be a(String trackingId) {
		if (!trackers.containsKey(trackingId)) {
			trackers.put(trackingId, new be());
		}
		return trackers.get(trackingId);
	}
}
