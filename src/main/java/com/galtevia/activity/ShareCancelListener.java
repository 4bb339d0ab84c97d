/*
 * When the cancel button is tapped, it closes the dialog it was built with and sends nothing to a
 * share target.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener to cancel share.
 */
final class ShareCancelListener implements View.OnClickListener {
	 
	final ShopActivity activity;
	private final AlertDialog dialog;

	ShareCancelListener(ShopActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}

}
