package com.galtevia.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final MySpaceActivity activity;

    DialogDismissListener(MySpaceActivity argActivity) {
        activity = argActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
       dialog.dismiss();
    }
}
