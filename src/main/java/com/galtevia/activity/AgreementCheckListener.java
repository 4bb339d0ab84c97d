/*
 * Mirrors the agreement checkbox into FinishActivity.agreed so the registration screen can read
 * the user's current choice.
 */
package com.galtevia.activity;

import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FinishActivity activity;
	
	AgreementCheckListener(FinishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Each toggle overwrites the flag, so it always equals the latest isChecked value.
		if (isChecked) {
    		activity.agreed = true;
        } else {
        	activity.agreed = false;
        }
	}
}
