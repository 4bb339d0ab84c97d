/*
 * Starts a username check on the shared executor each time a watched field loses focus, using the
 * username field's trimmed text whichever view lost focus; gaining focus does nothing. The result
 * comes back to the handler as what 118.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

final class RegisterFocusChangeListener implements
		android.view.View.OnFocusChangeListener {
	final RegisterActivity activity;

	RegisterFocusChangeListener(RegisterActivity registerActivityParam) {
		activity = registerActivityParam;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		} else {
			AppState.INSTANCE.executor.execute(
					new EmailRegisterCheckUsernameTask(
							activity, 
							activity.usernameEdit
								.getText()
								.toString()
								.trim()));
			return;
		}
	}
}
