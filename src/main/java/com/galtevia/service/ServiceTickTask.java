/*
 * TimerTask that, on every run, sends a message with what = 1 to the service's handler, so the
 * tick is counted on the handler's thread.
 */
package com.galtevia.service;

import android.os.Message;

import java.util.TimerTask;

/**
 * service中计时
 * 
 */
final class ServiceTickTask extends TimerTask {
	final StartTimeService service;

	ServiceTickTask(StartTimeService startTimerService) {
		service = startTimerService;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		service.handler.sendMessage(message);
	}
}
