/*
 * Stand-in for Google Analytics v3 (not available here): GAServiceManager, which would send the
 * stored hits every so many seconds.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	private int dispatchPeriod;

	public static GAServiceManager getInstance() {
		return instance;
	}

	/**
	 * This only stores the period; the library dispatches stored hits on it, and this stub never
	 * does.
	 */
	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
	}
}
