/*
 * Starts logout. It closes the confirm dialog, clears the saved login state at once and shows the
 * progress dialog. It then runs LogoutTask on the shared executor, and LeftHandler handles the
 * reply.
 */
package com.galtevia.fragment;

import android.view.View;

import com.galtevia.common.AppState;

final class LogoutClickListener implements View.OnClickListener {
    final LeftFragment fragment;

    LogoutClickListener(final LeftFragment leftFragment) {
        this.fragment = leftFragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.dialog.cancel();
        LeftFragment.clearLoginState(fragment);
        fragment.progressDialog.show();
        AppState.INSTANCE.executor.execute(new LogoutTask(fragment));
    }
}
