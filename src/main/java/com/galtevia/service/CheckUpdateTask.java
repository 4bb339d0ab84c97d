/*
 * Sends the installed version name, parses the JSON answer, and when status is true stores the
 * mandatory flag and opens the update dialog in a new task; the service stops afterwards whatever
 * happened.
 */
package com.galtevia.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.galtevia.activity.UpdatedialogActivity;
import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;

/**
 * 用当前版本号请求update/check,有新版本时记下是否强制更新并打开UpdatedialogActivity
 */
final class CheckUpdateTask implements Runnable {
	final CheckUpdateService service;

	CheckUpdateTask(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", service.getPackageManager().getPackageInfo("com.galtevia", 0).versionName);
			String response = HttpClient.get("https://mapi.shop.example/update/check", params);
			// A null response, given for a non-200 status, makes this throw, as does any missing
			// key below; the catch-all only logs it, so no dialog opens.
			JSONObject object = new JSONObject(response);
			if (object.getBoolean("status")) {
				JSONObject data = object.getJSONObject("data");
				boolean mandatory = data.getBoolean("mandatory");
				SharedPreferences.Editor editor = service.getSharedPreferences(AppState.prefsName,
						Context.MODE_PRIVATE).edit();
				editor.putBoolean("isOnforce", mandatory);
				// commit writes synchronously, so the flag is stored before the dialog starts.
				editor.commit();
				Intent intent = new Intent(service, UpdatedialogActivity.class);
				// Required because the context is a service, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", data.getString("url"));
				intent.putExtra("newVersion", data.getString("version"));
				intent.putExtra("update_log", data.getString("updatelog"));
				intent.putExtra("isOnforce", mandatory);
				service.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the service stops after an update, no update, or any caught
		// exception.
		service.stopSelf();
	}
}
