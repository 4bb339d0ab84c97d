/*
 * Submits feedback in the background. It posts the activity's contactText and feedbackText, parses
 * the reply into BaseResult and, when that is non-null, sends it to FeedbackHandler as message
 * 100, which shows success and closes the screen. A null result or a network exception sends
 * nothing.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import android.os.Message;

import com.galtevia.model.BaseResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class SubmitFeedbackTask implements Runnable {
	final FeedbackActivity activity;
	
	SubmitFeedbackTask(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		String url = "http://api.service.example/message/add";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// These fields are read on the worker thread, so they must be set before the task is
			// queued.
			params.put("contact", activity.contactText);
			params.put("content", activity.feedbackText);
			String jsonResult = HttpClient.post(url, params);
			final BaseResult result = ResponseParser.parseTextResponse(jsonResult);
			if (result != null) {
				Message msg = activity.handler.obtainMessage(100, result);
				activity.handler.sendMessage(msg);
			}
			
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		} catch (ExecutionException e) {
			
			e.printStackTrace();
		} catch (TimeoutException e) {
			
			e.printStackTrace();
		}
	}
}
