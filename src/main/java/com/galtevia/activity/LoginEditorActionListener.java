/*
 * Calls attemptLogin when the keyboard's Done action is pressed and returns true to consume it;
 * other actions return false and fall through to the editor's default handling.
 */
package com.galtevia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginActivity activity;
	
	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.attemptLogin();
			return true;
		}
		return false;
	}
}
