/*
 * Closes the dialog opened by showDownloadDialog without running its action, unlike
 * CodeDialogActionListener.
 */
package com.galtevia.activity;

import android.view.View;

/**
 * Dialog's cancel button listener.
 */
final class DialogLaterListener implements View.OnClickListener {
	
	final ShopActivity activity;

	DialogLaterListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.downloadDialog.cancel();
	}
}
