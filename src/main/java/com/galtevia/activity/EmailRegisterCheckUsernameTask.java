/*
 * Checks a username with the server when the registration form's username field loses focus. The
 * reply is written into the activity's usernameValid, usernameError and usernameInfo fields, then
 * what 118 tells the handler to read them; a null response or caught exception sends nothing, so
 * the tips stay as they were.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;

final class EmailRegisterCheckUsernameTask implements Runnable {
	final RegisterActivity activity;
	private String username;

	public EmailRegisterCheckUsernameTask(RegisterActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("username", username);

			String response = HttpClient.post("https://mapi.service.example/user/checkusername", partData);
			if (response == null) {
				return;
			} else {
				JSONObject json = new JSONObject(response);
				activity.usernameValid = json.getBoolean("status");
				activity.usernameError = json.getString("error");
				activity.usernameInfo = json.getString("info");
				// Sent only after all three fields are set, since case 118 reads them.
				activity.handler.sendEmptyMessage(118);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
