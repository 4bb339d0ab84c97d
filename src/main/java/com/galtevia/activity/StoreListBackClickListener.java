package com.galtevia.activity;

import android.view.View;

/**
 * The head bar's back button on the store list: closes the screen with a fade, as the back key
 * does.
 */
final class StoreListBackClickListener implements View.OnClickListener {

	final StoreListActivity activity;

	StoreListBackClickListener(StoreListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		// This must follow finish() for the fade to replace the default closing animation.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
