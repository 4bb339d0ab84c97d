/*
 * Applies login outcomes from LoginTask on the UI thread. Message 103 marks the user logged in,
 * saves that state, starts the auto-login service, returns result code 51 and closes the screen.
 * Message 104 shows an error toast. Both cases dismiss the progress dialog first.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.google.analytics.tracking.android.GoogleAnalytics;

final class LoginHandler extends Handler {
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			activity.progressDialog.dismiss();
			AppState.INSTANCE.isLoggedIn = true;
			AppState.saveLoginState(activity, AppState.INSTANCE.isLoggedIn);
			LoginActivity.startAutoLoginService(activity);
			Toast.makeText(activity, activity.getString(R.string.login_success), Toast.LENGTH_LONG).show();
			// The launching intent is reused as result data, with the "login_sucesss" key spelled
			// exactly as written here.
			Intent intent = activity.getIntent();
			intent.putExtra("login_sucesss", true);
			activity.setResult(51, intent);
			
			// 收集用户使用数据
			GoogleAnalytics.getInstance(activity).getTracker("UA-XXXXXXXX-X").set(AnalyticsKeys.login, AnalyticsKeys.successful);
			AppState.loginName = activity.userName;
			
			// 关闭本页面
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case 104:
			activity.progressDialog.dismiss();
			final String error = (String)msg.obj;
			// LoginTask attaches a non-null error only when the server answered with status false;
			// exception paths send 104 with no object, which shows the generic server-error toast.
			if (error != null) {
				Toast.makeText(activity, activity.getString(R.string.login_error), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
