/*
 * Handles the feedback submission result on the UI thread: message 100 with a non-null BaseResult
 * shows a success toast and closes the screen with a fade.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;

import com.galtevia.model.BaseResult;

final class FeedbackHandler extends Handler {
	final FeedbackActivity activity;
	
	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			final BaseResult result = (BaseResult)msg.obj;
			// A null result leaves the screen open with no toast, and any other message code is
			// ignored.
			if (result == null) {
				return;
			}
			activity.showSuccessToast();
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}
}
