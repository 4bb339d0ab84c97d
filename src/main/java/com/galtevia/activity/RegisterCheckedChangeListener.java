/*
 * Keeps the activity's agreed flag equal to the checkbox state on every change.
 */
package com.galtevia.activity;

import android.widget.CompoundButton;

final class RegisterCheckedChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final RegisterActivity activity;

	RegisterCheckedChangeListener(RegisterActivity registerActivityParam) {
		activity = registerActivityParam;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Both branches amount to agreed = isChecked.
		if (isChecked)
			activity.agreed = true;
		else
			activity.agreed = false;
	}
}
