/*
 * Handles a tap in the share dialog by sending a text share to the app the user picked.
 * shareTargets holds ResolveInfo entries in the same order as the list rows, so position selects
 * the target. Its package and activity name form an explicit component, so the intent goes to that
 * app without the system chooser.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.R;

import java.util.List;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener {

    final MoreCommentActivity activity;
    private final List shareTargets;
    private final AlertDialog dialog;

    ShareTargetClickListener(MoreCommentActivity argActivity, List argShareTargets, AlertDialog argDialog) {
        activity = argActivity;
        shareTargets = argShareTargets;
        dialog = argDialog;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ResolveInfo resolveInfo = (ResolveInfo)shareTargets.get(position);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        // FLAG_ACTIVITY_NEW_TASK starts the chosen app in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setComponent(name);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.activity.brandTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getResources().getString(R.string.share_content));
        this.activity.startActivity(shareIntent);
        this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The share dialog is closed only after the target has been launched.
        dialog.cancel();
    }
    
}
