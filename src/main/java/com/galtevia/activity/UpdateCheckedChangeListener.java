/*
 * Each time the checkbox changes, mirrors its state in suppressCheckbox and saves it to the
 * activity's preferences under isNotprompt.
 */
package com.galtevia.activity;

import android.widget.CompoundButton;

final class UpdateCheckedChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final UpdatedialogActivity	activity;

	UpdateCheckedChangeListener(UpdatedialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		if(isChecked){
			activity.suppressCheckbox = true;
		} else {
			activity.suppressCheckbox = false;
		}
		activity.prefsEditor.putBoolean("isNotprompt", activity.suppressCheckbox);
		// commit writes the value before the method returns.
		activity.prefsEditor.commit();
	}

}
