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
            	activity.selectedIndex = Integer.parseInt(activity.dataModel.getRedirect());
            	activity.fragmentTag = activity.dataModel.getPic();
            	if (activity.eventPosition == activity.selectedIndex) {
            		if (activity.isActive) {
                		if (!activity.notPromptEvent) {
                			activity.eventPosition = activity.selectedIndex;
                			MainActivity.showEventDialog(activity, activity.fragmentTag, activity.selectedIndex);
                		}
                	} else {
                		activity.notPromptEvent = false;
                		activity.preferencesEditor.putBoolean("isNotpromptEvent", activity.notPromptEvent);
                		activity.preferencesEditor.commit();
                	}
            	} else {
            		if (activity.isActive) {
            			if (!activity.notPromptEvent) {
                			activity.eventPosition = activity.selectedIndex;
                			MainActivity.showEventDialog(activity, activity.fragmentTag, activity.selectedIndex);
                		}
            		}
            	}
                break;
        }
    }
}
