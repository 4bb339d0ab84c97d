/*
 * Handles password-reset messages on the UI thread: what 110 shows a server error as a field tip
 * or toast, 100 closes the flow after a successful reset, and 126 fills in a code read from an
 * incoming SMS.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Flag;

final class ResetPasswordHandler extends Handler {
	final ResetPasswordActivity activity;

	ResetPasswordHandler(ResetPasswordActivity resetPasswordActivityParam) {
		activity = resetPasswordActivityParam;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			activity.completeButton.setText(R.string.reset_password);
			activity.progressBar.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			String message = result.getMessage();
			// Only the two server texts for an empty password and a wrong code, and the
			// server_error string, are handled; other messages just end the busy state.
			if (message.equals("密码不能为空")) {
				if (!activity.passwordEdit.getText().toString().equals("")) {
					message = activity.getResources().getString(
							R.string.password_error);
					activity.passwordTip.setText(message);
				}
				activity.passwordTip.setVisibility(View.VISIBLE);
				activity.codeTip.setVisibility(View.GONE);
			} else if (message.equals("验证码错误")) {
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.VISIBLE);
			} else if (message.equals(activity.getString(R.string.server_error))) {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
			return;
		case 100:
			Flag flag = (Flag) msg.obj;
			// On success both this screen and the phone screen are closed after the login screen
			// starts, so RegisterByPhoneActivity.instance must still refer to an activity.
			if (flag.isEnabled()) {
				Intent goToLogin = new Intent(activity, LoginActivity.class);
				activity.startActivity(goToLogin);
				activity.completeButton.setText(R.string.reset_password);
				activity.progressBar.setVisibility(View.GONE);
				RegisterByPhoneActivity.instance.finish();
				activity.finish();
			}
			break;
		case 126:
			String smsCode = (String) msg.obj;
			if (smsCode != null && !smsCode.equals(""))
				activity.codeEdit.setText(smsCode);
			break;
		}
	}
}
