/*
 * Adds one to StartTimeService.tickCount for each message whose what is 1 and ignores other codes;
 * the count runs on the looper this handler was created on.
 */
package com.galtevia.service;

import android.os.Handler;
import android.os.Message;

/**
 * 每收到一次计时消息,service的计数加一
 *
 */
final class ServiceTickHandler extends Handler {
	final StartTimeService service;

	ServiceTickHandler(StartTimeService startTimerService) {
		service = startTimerService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.tickCount = service.tickCount + 1;
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
