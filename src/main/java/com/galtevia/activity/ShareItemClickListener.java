/*
 * Shares the shop through the app the user picked from a list of resolved activities. It logs the
 * pick to analytics, then builds an explicit ACTION_SEND intent aimed at that activity, with the
 * brand title as subject and a fixed text from resources. It starts the intent and closes the
 * picker dialog. The list, package manager and dialog are all supplied by the creator.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.R;
import com.galtevia.common.AnalyticsKeys;

import java.util.List;

/**
 * Listener to handle share list items' click event.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShopActivity activity;
	private final List shareTargets;
	private final PackageManager packageManager;
	private final AlertDialog dialog;

	ShareItemClickListener(ShopActivity activity, List shareTargets,
			PackageManager packageManager, AlertDialog dialog) {
		this.activity = activity;
		this.shareTargets = shareTargets;
		this.packageManager = packageManager;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parentView, View view, int position,
			long id) {
		// position indexes shareTargets directly, so the list must be in the same order as the
		// dialog's items. Each raw element is cast to ResolveInfo.
		ResolveInfo target = (ResolveInfo) shareTargets.get(position);
		activity.trackEvent(AnalyticsKeys.shareBtn, AnalyticsKeys.cancelBtn, target
				.loadLabel(packageManager).toString());
		ActivityInfo activityInfo = target.activityInfo;
		// The package and class name make the intent explicit, so only the chosen app handles it
		// and no system chooser appears.
		ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
				activityInfo.name);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/*");
		// FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than on this activity's
		// stack.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		share.setComponent(name);
		share.putExtra(Intent.EXTRA_SUBJECT, activity.brandTitle);
		String content = activity.getResources().getString(R.string.share_content);
		share.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(share);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		dialog.cancel();
	}

}
