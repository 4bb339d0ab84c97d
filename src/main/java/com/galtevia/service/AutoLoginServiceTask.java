/*
 * Runs on the app executor for one start of AutoLoginService: it reads the saved token, sends it
 * to the autologin endpoint, ignores the answer, and stops the service for its own start ID.
 */
package com.galtevia.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import android.content.Context;

import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;

/**
 * Sends the saved token to user/autologin; the answer's cookie stays in the shared client.
 */
final class AutoLoginServiceTask implements Runnable {
	final AutoLoginService service;
	private int startId;

	AutoLoginServiceTask(AutoLoginService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// A missing token is sent as an empty string, not left out, because get drops only
			// null values.
			String token = service.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
					.getString("token", "");
			params.put("token", token);
			HttpClient.get("https://mapi.shop.example/user/autologin", params);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		// Reached after success or any of the three caught exceptions; stopSelf with this ID stops
		// the service only if no later start has arrived.
		service.stopSelf(startId);
	}
}
