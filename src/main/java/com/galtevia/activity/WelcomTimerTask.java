/*
 * When the task runs, it calls WelcomActivity.goToMain with the activity it was built with, to
 * leave the splash screen.
 */
package com.galtevia.activity;

import java.util.TimerTask;

/**
 * 闪屏页结束，切换界面
 * 
 */
final class WelcomTimerTask extends TimerTask {

	final WelcomActivity	activity;

	WelcomTimerTask(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		WelcomActivity.goToMain(activity);
	}

}
