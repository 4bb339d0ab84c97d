/*
 * Registers by phone from a background thread by posting phone, code, password and username. A
 * response that ResponseParser.isFailure flags becomes an ApiResult sent as message 110; any other
 * response becomes a UserInfo sent as 100. Exceptions are only printed and send no message, so
 * RegisterHandler does not reset the register button or progress bar in that case.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import android.os.Message;

import com.galtevia.model.ApiResult;
import com.galtevia.model.UserInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class RegisterTask implements Runnable {
	final FinishActivity activity;
	private String phone;
	private String code;
	private String password;
	private String username;
	
	public RegisterTask(FinishActivity activity, String phone, String code, String password, String username) {
		this.activity = activity;
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.username = username;
	}
	
	@Override
	public final void run() {
		String url = "https://api.service.example/user/registerbyphone";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", code);
			// The server expects the password under the key passwd.
			params.put("passwd", password);
			params.put("username", username);
			String jsonResult = HttpClient.post(url, params);
			// The failure check decides which parser runs, so each response is parsed into exactly
			// one result type.
			if (ResponseParser.isFailure(jsonResult)) {
				final ApiResult result = ResponseParser.parseErrorResponse(jsonResult);
				final Message msg = activity.handler.obtainMessage(110, result);
	        	activity.handler.sendMessage(msg);
			} else {
				final UserInfo info = ResponseParser.parseUserInfo(jsonResult);
        		final Message infoMessage = activity.handler.obtainMessage(100, info);
        		activity.handler.sendMessage(infoMessage);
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
