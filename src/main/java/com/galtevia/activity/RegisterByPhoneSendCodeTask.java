/*
 * Asks the server to send a verification code to a phone and posts the parsed Flag as what 100. A
 * caught failure sends 100 with no object, which the handler shows as a server error toast. The
 * task runs on the shared executor, started from the registration check.
 */
package com.galtevia.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.model.Flag;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class RegisterByPhoneSendCodeTask implements Runnable {
	final RegisterByPhoneActivity activity;
	private String phone;

	public RegisterByPhoneSendCodeTask(
			RegisterByPhoneActivity registerByPhoneActivityParam,
			String phoneParam) {
		activity = registerByPhoneActivityParam;
		phone = phoneParam;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("phone", phone);

			String response = HttpClient.post("https://mapi.service.example/user/sendcode", partData);

			// Only the three request exceptions are caught, so parseStatusResponse cannot declare
			// a checked JSONException.
			Flag flag = ResponseParser.parseStatusResponse(response);
			Message msg = activity.handler.obtainMessage(100, flag);
			activity.handler.sendMessage(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(100);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(100);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(100);
		}
	}
}
