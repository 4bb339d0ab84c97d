/*
 * Starts registration when the keyboard's Go action fires in the attached field and consumes that
 * action; any other action returns false so default handling still runs.
 */
package com.galtevia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FinishEditorActionListener implements TextView.OnEditorActionListener {
	final FinishActivity activity;
	
	FinishEditorActionListener(FinishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.attemptRegister();
			return true;
		}
		return false;
	}
}
