/*
 * Each tick posts message 1, whose handler flings the gallery on the handler's thread.
 */
package com.galtevia.fragment;

import java.util.TimerTask;

final class PromotionsTimerTask extends TimerTask {
	final PromotionsFragment fragment;

	PromotionsTimerTask(PromotionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
