/*
 * Asks the server to send a fresh verification code to a phone from a worker thread. The reply is
 * discarded and caught failures are only printed, so the screen gets no message either way.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;

final class ResetSendCodeTask implements Runnable {
	final ResetPasswordActivity activity;
	private String phone;

	public ResetSendCodeTask(
			ResetPasswordActivity resetPasswordActivityParam, String phoneParam) {
		activity = resetPasswordActivityParam;
		phone = phoneParam;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("phone", phone);

			HttpClient.post("https://mapi.service.example/user/sendcode", partData);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}
}
