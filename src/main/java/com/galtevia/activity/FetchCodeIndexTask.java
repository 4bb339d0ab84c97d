/*
 * Fetches the current event data in the background. It GETs the code index, parses it into AdInfo
 * and hands it to MainActivity's uiHandler as message 100, where MainHandler decides whether to
 * show the event dialog.
 */
package com.galtevia.activity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.model.AdInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class FetchCodeIndexTask implements Runnable {
	final MainActivity activity;
	
	FetchCodeIndexTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		String url = "http://api.service.example/code/index";
		try {
			String jsonResult = HttpClient.get(url);
			final AdInfo adInfo = ResponseParser.parseAdInfo(jsonResult);
			// A null parse result posts nothing, and network exceptions are only printed, so in
			// both cases the UI does not change.
			if (adInfo != null) {
				activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(100, adInfo));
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
