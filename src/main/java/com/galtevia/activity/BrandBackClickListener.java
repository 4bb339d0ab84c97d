package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The head bar's back button on the brand page: tells the caller, as the back key does, when the
 * brand is not followed, and closes the page.
 */
final class BrandBackClickListener implements View.OnClickListener {

	final DetailBrandActivity activity;

	BrandBackClickListener(DetailBrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only an unfollowed brand sets a result, with "false" as text under isIsfollow. A
		// followed brand finishes with no result set here.
		if (!activity.isFollowed) {
			Intent unFollowIntent = new Intent(activity, AttentionActivity.class);
			unFollowIntent.putExtra("isIsfollow", "" + activity.isFollowed);
			activity.setResult(Activity.RESULT_OK, unFollowIntent);
		}
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
