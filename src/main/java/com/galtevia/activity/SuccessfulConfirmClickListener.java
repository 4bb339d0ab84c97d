package com.galtevia.activity;

import android.view.View;

/**
 * The success page's confirm button: closes the page.
 */
final class SuccessfulConfirmClickListener implements View.OnClickListener {
	final SuccessfulActivity activity;

	SuccessfulConfirmClickListener(SuccessfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// There is no overridePendingTransition here, so the default closing animation plays.
		activity.finish();
	}
}
