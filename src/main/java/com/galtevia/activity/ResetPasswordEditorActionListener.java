/*
 * Submits the new password when the keyboard's Go action fires, returning true to consume it;
 * every other action returns false and keeps the default editor handling.
 */
package com.galtevia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ResetPasswordEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {
	final ResetPasswordActivity activity;

	ResetPasswordEditorActionListener(
			ResetPasswordActivity resetPasswordActivityParam) {
		activity = resetPasswordActivityParam;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.submitNewPassword();
			return true;
		}
		return false;
	}
}
