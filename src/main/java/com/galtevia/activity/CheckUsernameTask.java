/*
 * Checks in the background whether a username is free. It posts the name, copies the JSON reply's
 * status, error and info fields onto FinishActivity, then posts message 118 so RegisterHandler can
 * show the result on the UI thread.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;

final class CheckUsernameTask implements Runnable {
	final FinishActivity activity;
	private String username;
	
	public CheckUsernameTask(FinishActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}
	
	@Override
	public final void run() {
		String url = "https://api.service.example/user/checkusername";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			String jsonResult = HttpClient.post(url, params);
			// A null response sends no message, so the screen keeps whatever tip it showed before.
			if (jsonResult != null) {
				JSONObject obj = new JSONObject(jsonResult);
				// getBoolean and getString throw JSONException if a field is missing; fields
				// written before that point stay changed, and no message is sent.
				activity.usernameAvailable = obj.getBoolean("status");
				activity.usernameError = obj.getString("error");
				activity.usernameInfo = obj.getString("info");
				// The fields are written before the message is posted, so the handler reads the
				// new values.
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
