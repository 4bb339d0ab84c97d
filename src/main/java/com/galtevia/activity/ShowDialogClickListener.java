/*
 * Click handler that asks MySpaceActivity to show its managed dialog with id 555, set in the
 * constructor.
 */
package com.galtevia.activity;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final MySpaceActivity activity;
    private int dialogId = 0;

    public ShowDialogClickListener(MySpaceActivity argActivity){
        activity = argActivity;
        dialogId = 555;
    }
    
    @Override
    public final void onClick(View v) {
        activity.showDialog(dialogId);
    }
    
}
