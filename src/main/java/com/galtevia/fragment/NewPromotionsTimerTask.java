/*
 * Each timer tick posts message 1, so the slider advance runs on the handler's thread.
 */
package com.galtevia.fragment;

import java.util.TimerTask;

final class NewPromotionsTimerTask extends TimerTask {
	final NewPromotionsFragment fragment;

	NewPromotionsTimerTask(NewPromotionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
