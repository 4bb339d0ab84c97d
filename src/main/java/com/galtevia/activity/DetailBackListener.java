package com.galtevia.activity;

import android.view.View;

/**
 * The head bar's back button on a city's list: closes the screen with a fade, as the back key
 * does.
 */
final class DetailBackListener implements View.OnClickListener {

	final DetailForeignActivity activity;

	DetailBackListener(DetailForeignActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The same fade as the back key.
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
