/*
 * Updates the phone registration screen on the UI thread. Message 100 opens LoginActivity with the
 * new UserInfo and finishes both registration screens. Message 110 maps a server error message to
 * the username, password or code tip. Message 118 shows CheckUsernameTask's result. Message 126
 * fills in the SMS code and unregisters the receiver.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.R;
import com.galtevia.model.ApiResult;
import com.galtevia.model.UserInfo;

final class RegisterHandler extends Handler {
	final FinishActivity activity;
	
	RegisterHandler(FinishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			final UserInfo info = (UserInfo)msg.obj;
			
			Intent intent = new Intent(activity, LoginActivity.class);
			// Putting UserInfo into the intent as an extra requires it to be Serializable or
			// Parcelable.
			intent.putExtra("user", info);
			activity.startActivity(intent);
			
			activity.registerButton.setText(R.string.register);
			activity.progressBar.setVisibility(View.GONE);
			
			// 销毁上一级注册页面
			RegisterByPhoneActivity.instance.finish();
			
			// 结束本页面
			activity.finish();
			break;
			
		case 110:
			activity.registerButton.setText(R.string.register);
			activity.progressBar.setVisibility(View.GONE);
			final ApiResult result = (ApiResult)msg.obj;
			// Errors are matched on the server's exact message text; any other message leaves all
			// tips as they were, although the button and progress bar have already been reset.
			if (result.getMessage().equals("用户名不能为空")) {
				if (!activity.userNameEdit.getText().toString().equals("")) {
					activity.usernameTip.setText(activity.getResources().getString(R.string.username_error));
				}
				activity.usernameTip.setText(activity.getResources().getString(R.string.user_name_tip));
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.GONE);
			} else if (result.getMessage().equals("密码不能为空")) {
				// The password tip text changes only when the password field is non-empty;
				// otherwise it keeps its current text.
				if (!activity.passwordEdit.getText().toString().equals("")) {
					activity.passwordTip.setText(activity.getResources().getString(R.string.password_error));
				}
				activity.usernameTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.VISIBLE);
				activity.codeTip.setVisibility(View.GONE);
			} else if (result.getMessage().equals("用户名已存在")) {
				activity.usernameTip.setText(activity.getResources().getString(R.string.username_exist));
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.GONE);
			} else if (result.getMessage().equals("验证码错误")) {
				activity.usernameTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.VISIBLE);
			}
			break;
			
		case 118:
			// CheckUsernameTask writes usernameAvailable and usernameError before it sends 118.
			if (activity.usernameAvailable) {
				activity.usernameTip.setVisibility(View.GONE);
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.GONE);
			} else {
				activity.usernameTip.setText(activity.usernameError);
				activity.usernameTip.setVisibility(View.VISIBLE);
				activity.passwordTip.setVisibility(View.GONE);
				activity.codeTip.setVisibility(View.GONE);
			}
			break;
		
		case 126:
			final String code = (String) msg.obj;
			// A null or empty code leaves the field unchanged; the receiver is unregistered either
			// way, so later SMS are not read.
			if (code != null && !code.equals("")) {
				activity.codeEdit.setText(code);
			}
			FinishActivity.unregisterSmsReceiver(activity);
			break;
		}
	}
}
