package com.galtevia.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * Closes the scan screen after five minutes without a scan, so the camera does not stay on.
 */
public final class IdleTimer implements Runnable {

	private static final long IDLE_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * The handler is bound to the looper of the thread that builds this timer, and run is called
	 * there.
	 */
	private final Handler handler = new Handler();

	public IdleTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** Starts the five minutes again. */
	public void onActivity() {
		// The pending close is removed first, so at most one close is ever waiting.
		handler.removeCallbacks(this);
		handler.postDelayed(this, IDLE_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		activity.finish();
	}
}
