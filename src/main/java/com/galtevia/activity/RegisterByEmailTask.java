/*
 * Submits an email registration on a worker thread and reports to the registration handler: what
 * 100 with the parsed UserInfo on success, what 110 with an ApiResult otherwise. The four caught
 * failures all send 110 with the server_error text, which that handler shows as a toast rather
 * than as a field tip.
 */
package com.galtevia.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.R;
import com.galtevia.model.ApiResult;
import com.galtevia.model.UserInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class RegisterByEmailTask implements Runnable {
	final RegisterActivity activity;
	private String email;
	private String password;
	private String username;

	public RegisterByEmailTask(RegisterActivity registerActivityParam,
			String emailParam, String passwordParam, String usernameParam) {
		activity = registerActivityParam;
		email = emailParam;
		password = passwordParam;
		username = usernameParam;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("email", email);
			// The server expects the password under passwd.
			partData.put("passwd", password);
			partData.put("username", username);

			String response = HttpClient.post("https://mapi.service.example/user/registerbyemail", partData);
			// A failure response is parsed into the server's message, whose exact text the handler
			// matches against its field errors, such as an existing username or an empty password.
			if (ResponseParser.isFailure(response)) {
				ApiResult errorInfo = ResponseParser
						.parseErrorResponse(response);
				Message errorMsg = activity.handler.obtainMessage(110,
						errorInfo);
				activity.handler.sendMessage(errorMsg);
			} else {
				UserInfo userInfo = ResponseParser.parseUserInfo(response);
				Message infoMsg = activity.handler.obtainMessage(100, userInfo);
				activity.handler.sendMessage(infoMsg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Built from the same string resource the handler compares against, so the two must
			// stay in step.
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		}
	}
}
