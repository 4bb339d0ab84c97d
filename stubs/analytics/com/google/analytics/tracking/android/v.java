/*
 * Stand-in for Google Analytics v3 (not available here): v is GAServiceManager, which would send
 * the stored hits every so many seconds.
 */
package com.google.analytics.tracking.android;

public class v {
	private static final v instance = new v();

	private int dispatchPeriod;

	public static v a() {
		return instance;
	}

	public void a(int seconds) {
		dispatchPeriod = seconds;
	}
}
