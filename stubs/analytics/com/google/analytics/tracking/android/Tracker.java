/*
 * Stand-in for Google Analytics v3 (not available here): the Tracker. It keeps the fields set on
 * it and the hits it is given; nothing goes to the network.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	/** Every hit sent, each with the fields that were set when it was sent. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	/** Sets a field for the hits that follow. */
	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Sends a hit. */
	public synchronized void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		hits.add(sent);
	}
}
