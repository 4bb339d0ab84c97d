/*
 * Stand-in for Google Analytics v3 (not available here): at is MapBuilder, which makes a hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class at {
	private final Map<String, String> hit = new HashMap<String, String>();

	/** An event hit. */
	public static at a(String category, String action, String label) {
		at builder = new at();
		builder.hit.put("&t", "event");
		builder.hit.put("&ec", category);
		builder.hit.put("&ea", action);
		builder.hit.put("&el", label);
		return builder;
	}

	/** A screen view hit. */
	public static at b() {
		at builder = new at();
		builder.hit.put("&t", "appview");
		return builder;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
