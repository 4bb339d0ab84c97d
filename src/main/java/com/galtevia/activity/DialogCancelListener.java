/*
 * Click handler that cancels the AlertDialog it was built with; unlike dismiss, cancel also runs
 * the dialog's cancel listener.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final MoreCommentActivity activity;
    private final AlertDialog dialog;

    DialogCancelListener(MoreCommentActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
   
    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
    
}
