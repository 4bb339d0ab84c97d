/*
 * When the username field loses focus, queues a CheckUsernameTask with the trimmed text on the
 * shared AppState executor; the check runs off the UI thread and reports back through message 118.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

final class UsernameFocusListener implements View.OnFocusChangeListener {
	final FinishActivity activity;
	
	UsernameFocusListener(FinishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
     		AppState.INSTANCE.executor.execute(new CheckUsernameTask(activity,
     				activity.userNameEdit.getText().toString().trim()));
		}
	}
}
