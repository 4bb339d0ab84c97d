/*
 * Clears the static MainActivity.backPressed flag when the Timer runs this task, on the Timer's
 * thread and not the UI thread.
 */
package com.galtevia.activity;

import java.util.TimerTask;

final class ResetFlagTimerTask extends TimerTask {
	final MainActivity activity;
	
	ResetFlagTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		MainActivity.backPressed = false;
	}
}
