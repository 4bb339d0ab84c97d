package com.galtevia.fragment;

import java.util.TimerTask;

/**
 * HotFragment's slider tick, as PromotionsTimerTask; posts message 1 to the handler.
 */
final class HotTimerTask extends TimerTask {
	final HotFragment fragment;

	HotTimerTask(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// This runs on the Timer's thread. The message moves the gallery step onto the handler's
		// thread.
		fragment.handler.sendEmptyMessage(1);
	}
}
