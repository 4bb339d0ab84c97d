/*
 * Decides on the UI thread whether to show MainActivity's event dialog when FetchCodeIndexTask
 * delivers AdInfo as message 100. It copies the ad's active flag, redirect id and picture onto the
 * activity, then shows the dialog only for an active event the user has not opted out of,
 * recording its id in shownEventId.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;

import com.galtevia.model.AdInfo;

final class MainHandler extends Handler {
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
            	activity.dataModel = (AdInfo) msg.obj;
            	activity.isActive = activity.dataModel.isActive();
            	// The redirect must be a decimal integer string, or parseInt throws
            	// NumberFormatException on the UI thread.
            	activity.eventId = Integer.parseInt(activity.dataModel.getRedirect());
            	activity.eventImageUrl = activity.dataModel.getPic();
            	// Both branches show the dialog under the same condition. The same-id branch also
            	// clears and commits the opt-out when the event is inactive: shownEventId 7,
            	// eventId 7 and isActive false save notPromptEvent as false, so a later active
            	// event prompts again.
            	if (activity.shownEventId == activity.eventId) {
            		if (activity.isActive) {
                		if (!activity.notPromptEvent) {
                			activity.shownEventId = activity.eventId;
                			MainActivity.showEventDialog(activity, activity.eventImageUrl, activity.eventId);
                		}
                	} else {
                		activity.notPromptEvent = false;
                		activity.preferencesEditor.putBoolean("isNotpromptEvent", activity.notPromptEvent);
                		activity.preferencesEditor.commit();
                	}
            	} else {
            		if (activity.isActive) {
            			if (!activity.notPromptEvent) {
                			activity.shownEventId = activity.eventId;
                			MainActivity.showEventDialog(activity, activity.eventImageUrl, activity.eventId);
                		}
            		}
            	}
                break;
        }
    }
}
