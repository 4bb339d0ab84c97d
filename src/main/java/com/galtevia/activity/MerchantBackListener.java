package com.galtevia.activity;

import android.app.Activity;
import android.view.View;

/**
 * The head bar's back button on the merchant screens: closes the screen with a fade, as the back
 * key does.
 */
final class MerchantBackListener implements View.OnClickListener {

	final Activity activity;

	MerchantBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		// Called right after finish() so that the fade replaces the default closing animation.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
