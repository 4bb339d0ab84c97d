/*
 * Submits the phone, the SMS code and the new password on a worker thread and reports to the reset
 * handler: what 100 carries the status Flag on success, 110 an ApiResult on failure. Each of the
 * four caught failures sends 110 with the server_error text, which the handler shows as a toast.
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
import com.galtevia.model.Flag;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class ResetPasswordTask implements Runnable {
	final ResetPasswordActivity activity;
	private String code;
	private String password;
	private String phone;

	public ResetPasswordTask(ResetPasswordActivity resetPasswordActivityParam,
			String phoneParam, String codeParam, String passwordParam) {
		activity = resetPasswordActivityParam;
		phone = phoneParam;
		code = codeParam;
		password = passwordParam;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("phone", phone);
			partData.put("code", code);
			// The server expects the password under passwd, the same key the email registration
			// uses.
			partData.put("passwd", password);

			String response = HttpClient.post("https://mapi.service.example/user/resetpassword", partData);
			// A failure reply yields the server's message, which the handler matches exactly, for
			// example to show the wrong-code tip.
			if (ResponseParser.isFailure(response)) {
				ApiResult errorInfo = ResponseParser
						.parseErrorResponse(response);
				Message errorMsg = activity.handler.obtainMessage(110,
						errorInfo);
				activity.handler.sendMessage(errorMsg);
			} else {
				Flag flag = ResponseParser.parseStatusResponse(response);
				Message msg = activity.handler.obtainMessage(100, flag);
				activity.handler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Uses the same string resource that the handler compares with, so the toast branch
			// fires for these failures.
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
