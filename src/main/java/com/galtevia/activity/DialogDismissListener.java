/*
 * Dialog button handler that closes the dialog with dismiss, whichever button index was pressed.
 */
package com.galtevia.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final MySpaceActivity activity;

    DialogDismissListener(MySpaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
       dialog.dismiss();
    }
}
