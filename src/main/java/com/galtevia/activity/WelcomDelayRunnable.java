/*
 * Posts message 100 to WelcomActivity's handler, where WelcomHandler loads the settings and starts
 * the splash timer.
 */
package com.galtevia.activity;

final class WelcomDelayRunnable implements Runnable {

	final WelcomActivity	activity;

	public WelcomDelayRunnable(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(100);
	}

}
