package com.galtevia.activity;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final MoreCommentActivity activity;
    private final AlertDialog dialog;

    DialogCancelListener(MoreCommentActivity argActivity, AlertDialog argDialog) {
        activity = argActivity;
        dialog = argDialog;
    }
   
    @Override
    public final void onClick(View pView) {
        dialog.cancel();
    }
    
}
