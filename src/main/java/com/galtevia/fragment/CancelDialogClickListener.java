/*
 * Closes the LeftFragment's shared dialog with cancel(), so any cancel listener set on that dialog
 * also runs.
 */
package com.galtevia.fragment;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {

    final LeftFragment fragment;

    CancelDialogClickListener(final LeftFragment leftFragment) {
        this.fragment = leftFragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.dialog.cancel();
    }

}
