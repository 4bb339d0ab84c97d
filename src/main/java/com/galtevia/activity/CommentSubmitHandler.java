/*
 * Handles CommentSubmitTask's result on the UI thread. 100 closes CommentActivity with result code
 * 51. 107 hides the progress bar, restores the button's label and passes the ApiResult to
 * CommentActivity.handleError, leaving the screen open.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.R;
import com.galtevia.model.ApiResult;

final class CommentSubmitHandler extends Handler {
    final CommentActivity activity;

    CommentSubmitHandler(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100:
                // 51 makes the comment list reload
                activity.setResult(51);
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 107:
                // The sending state is undone only on failure; on success the screen closes
                // instead.
                activity.progressBar.setVisibility(View.GONE);
                activity.commentButton.setText(activity.getString(R.string.comment));
                CommentActivity.handleError(activity, (ApiResult) msg.obj);
                break;
        }
    }
}
