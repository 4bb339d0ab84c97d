/*
 * Handles email-registration messages on the UI thread. What 110 turns a server error into a tip
 * under the matching field, 100 opens the login screen with the new user and closes this one, and
 * 118 shows the username check result that EmailRegisterCheckUsernameTask left in the activity's
 * fields. After each field error only one of the three tips is visible.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.ApiResult;
import com.galtevia.model.UserInfo;

final class RegisterByEmailHandler extends Handler {
	final RegisterActivity activity;

	RegisterByEmailHandler(RegisterActivity registerActivityParam) {
		activity = registerActivityParam;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = "";
		switch (msg.what) {
		case 110:
			// The button label and progress bar are restored before any branch, so every error
			// ends the busy state.
			activity.registerButton.setText(R.string.register);
			activity.progressBar.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			message = result.getMessage();
			// Messages are matched by exact server text; one that matches no branch changes
			// nothing else.
			if (message.equals("用户名不能为空")) {
				if (!activity.usernameEdit.getText().toString().equals("")) {
					message = activity.getResources().getString(
							R.string.username_error);
					activity.usernameTip.setText(message);
				}
				message = activity.getResources().getString(R.string.user_name_tip);
				activity.usernameTip.setText(message);
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.emailTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
			} else if (message.equals("email地址格式不正确")) {
				// A non-empty field means the address is malformed, so email_error is shown; an
				// empty field gets the email_tip prompt.
				if (!activity.emailEdit.getText().toString().equals("")) {
					message = activity.getResources().getString(
							R.string.email_error);
					activity.emailTip.setText(message);
				} else {
					message = activity.getResources().getString(
							R.string.email_tip);
					activity.emailTip.setText(message);
				}
				activity.usernameTip.setVisibility(View.GONE);
				activity.emailTip.setVisibility(View.VISIBLE);
				activity.passwordTip.setVisibility(View.GONE);
			} else if (message.equals("密码不能为空")) {
				// The text is set only when the field has content; for an empty field the tip
				// keeps whatever text it already had.
				if (!activity.passwordEdit.getText().toString().equals("")) {
					message = activity.getResources().getString(
							R.string.password_error);
					activity.passwordTip.setText(message);
				}
				activity.emailTip.setVisibility(View.GONE);
				activity.usernameTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.VISIBLE);
			} else if (message.equals("用户名已存在")) {
				message = activity.getResources().getString(
						R.string.username_exist);
				activity.usernameTip.setText(message);
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.emailTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
			} else if (message.equals("邮箱已存在")) {
				// As with the password, the text is replaced only when the field is non-empty.
				if (!activity.emailEdit.getText().toString().equals("")) {
					message = activity.getResources().getString(
							R.string.email_exist);
					activity.emailTip.setText(message);
				}
				activity.usernameTip.setVisibility(View.GONE);
				activity.emailTip.setVisibility(View.VISIBLE);
				activity.passwordTip.setVisibility(View.GONE);
			} else if (message.equals(activity.getString(R.string.server_error))) {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}

			break;
		case 100:
			UserInfo userInfo = (UserInfo) msg.obj;
			Intent goToLogin = new Intent(activity, LoginActivity.class);
			goToLogin.putExtra("user", userInfo);
			activity.startActivity(goToLogin);
			activity.registerButton.setText(R.string.register);
			activity.progressBar.setVisibility(View.GONE);
			activity.finish();
			// Success is recorded after finish; finish only schedules the close, so the activity
			// is still usable as a context here.
			com.google.analytics.tracking.android.GoogleAnalytics.getInstance(activity)
				.getTracker("UA-XXXXXXXX-X")
                .set(AnalyticsKeys.register, AnalyticsKeys.successful);
			break;
		case 118:
			// A valid name clears all three tips; otherwise the server's error text goes under the
			// username field.
			if (activity.usernameValid) {
				activity.usernameTip.setVisibility(View.GONE);
				activity.emailTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
			} else {
				message = activity.usernameError;
				activity.usernameTip.setText(message);
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.emailTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
			}
		}
	}

}
