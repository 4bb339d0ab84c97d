/*
 * Handles the phone screen's two server steps on the UI thread: what 127 carries the registration
 * check, which may start the send-code task, and 100 carries the send-code result. Both cases
 * restore the button label and hide the progress bar.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.Flag;

final class RegisterByPhoneHandler extends Handler {
	final RegisterByPhoneActivity activity;

	RegisterByPhoneHandler(RegisterByPhoneActivity registerByPhoneActivityParam) {
		activity = registerByPhoneActivityParam;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			Flag flag = (Flag) msg.obj;
			if (flag == null) {
				Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			} else if (flag.isEnabled()) {
				// Boolean.valueOf gives true only for the text true in any letter case, so any
				// other name, null included, opens the finish screen.
				if (Boolean.valueOf(flag.getName())) {
					activity.openResetPasswordActivity();
				} else {
					activity.openFinishActivity();
				}
			} else {
				activity.showError(flag);
			}
			activity.registerButton.setText(R.string.get_verification_code);
			activity.progressBar.setVisibility(View.GONE);
			return;
		case 127:
			if (msg.obj != null && msg.obj instanceof PhoneCheckResult) {
				PhoneCheckResult checkResult = (PhoneCheckResult) msg.obj;
				// With the register title, a new number gets a code and a known one is refused;
				// under any other title the rule is reversed, and exactly one of the two blocks
				// runs.
				if (activity.title
						.equals(activity.getResources()
								.getString(R.string.register))) {
					if (checkResult.registered) {
						activity.showAlreadyRegistered();
					} else {
						AppState.INSTANCE.executor.execute(new RegisterByPhoneSendCodeTask(activity,
								activity.mobile.trim()));
					}
				}
				if (!activity.title.equals(activity.getResources().getString(
						R.string.register))) {
					if (!checkResult.registered) {
						activity.showNotRegistered();
					} else {
						AppState.INSTANCE.executor.execute(new RegisterByPhoneSendCodeTask(activity,
								activity.mobile.trim()));
					}
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
			activity.registerButton.setText(R.string.get_verification_code);
			activity.progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
