/*
 * Submits the registration form when the keyboard's Go action fires. Returning true consumes that
 * action; any other action returns false so the default editor handling still runs.
 */
package com.galtevia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class RegisterEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {
	final RegisterActivity activity;

	RegisterEditorActionListener(RegisterActivity registerActivityParam) {
		activity = registerActivityParam;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.submitRegistration();
			return true;
		}
		return false;
	}
}
