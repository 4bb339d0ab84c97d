/*
 * Asks the server whether a phone number is already registered and posts what 127 to the
 * phone-registration handler. A successful reply carries a PhoneCheckResult whose registered flag
 * is the JSON status; any caught failure sends 127 with no object, which that handler shows as a
 * server error.
 */
package com.galtevia.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;

final class CheckPhoneTask implements Runnable {
	final RegisterByPhoneActivity activity;
	private String phone;

	public CheckPhoneTask(RegisterByPhoneActivity activity,
			String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("phone", phone);

			String response = HttpClient.post("https://mapi.service.example/user/checkphone", partData);

			// A non-JSON body or a missing boolean status throws JSONException here and ends in
			// the empty 127 below.
			JSONObject json = new JSONObject(response);

			Message msg = activity.handler.obtainMessage(127);
			boolean status = json.getBoolean("status");
			PhoneCheckResult checkResult = new PhoneCheckResult(
					activity);
			checkResult.registered = status;
			msg.obj = checkResult;
			msg.sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(127);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(127);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(127);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(127);
		}
	}
}
