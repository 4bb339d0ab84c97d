/*
 * Logs in from a background thread. It posts the login id and token and reads the JSON status. On
 * success it parses the user, records the shop flag in AppState, saves the login info and sends
 * message 103. Otherwise it sends 104 with the server's error text, and every caught exception
 * sends a bare 104, so LoginHandler always dismisses its progress dialog in these cases.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.common.AppState;
import com.galtevia.model.LoginUser;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class LoginTask implements Runnable {
	final LoginActivity activity;
	private String loginId;
	private String token;
	
	LoginTask(LoginActivity activity, String loginId, String token) {
		this.activity = activity;
		this.loginId = loginId;
		this.token = token;
	}
	
	@Override
	public final void run() {
		String url = "https://api.service.example/user/login";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginid", loginId);
			params.put("token", token);
			String jsonResult = HttpClient.post(url, params);
			// The response is parsed once to read status before the branch chooses between the
			// full user parse and the error read.
			JSONObject obj = new JSONObject(jsonResult);
			boolean status = obj.getBoolean("status");
			if (status) {
				final LoginUser result = ResponseParser.parseUserLogin(jsonResult);
				// AppState.isShop and the saved login info are written before message 103 is sent,
				// so the handler and later screens see them.
				AppState.INSTANCE.isShop = result.isShop();
				LoginActivity.saveLoginInfo(activity, result);
				activity.handler.sendEmptyMessage(103);
			} else {
				String error = null;
				if (jsonResult != null) {
					// The error field comes from a fresh parse of the same text; if it is absent,
					// getString throws JSONException and the catch below sends 104 without the
					// error.
					JSONObject errorJson = new JSONObject(jsonResult);
					error = errorJson.getString("error");
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(104, error));
			}
		} catch (InterruptedException e) {
			
			e.printStackTrace();
			activity.handler.sendEmptyMessage(104);
		} catch (ExecutionException e) {
			
			e.printStackTrace();
			activity.handler.sendEmptyMessage(104);
		} catch (TimeoutException e) {
			
			e.printStackTrace();
			activity.handler.sendEmptyMessage(104);
		} catch (JSONException e) {
			
			e.printStackTrace();
			activity.handler.sendEmptyMessage(104);
		}
	}
}
