/*
 * Stores the "do not prompt event" checkbox in MainActivity.notPromptEvent and commits it at once
 * under isNotpromptEvent, the same key that MainHandler and ShopClickListener write.
 */
package com.galtevia.activity;

import android.widget.CompoundButton;

final class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	NotifyCheckListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
    		activity.notPromptEvent = true;
        } else {
        	activity.notPromptEvent = false;
        }
		activity.preferencesEditor.putBoolean("isNotpromptEvent", activity.notPromptEvent);
		activity.preferencesEditor.commit();
	}
}
