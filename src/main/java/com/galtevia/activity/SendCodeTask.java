/*
 * Asks the server to send a verification code to the given phone by posting the number. The
 * response is ignored and failures are only printed, so the caller learns nothing of the outcome.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;

final class SendCodeTask implements Runnable {
	final FinishActivity activity;
	private String phone;
	
	public SendCodeTask(FinishActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}
	
	@Override
	public final void run() {
		String url = "https://api.service.example/user/sendcode";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			// The return value is discarded.
			HttpClient.post(url, params);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		} catch (ExecutionException e) {
			
			e.printStackTrace();
		} catch (TimeoutException e) {
			
			e.printStackTrace();
		}
	}
}
