/*
 * When the search button on the search home screen is tapped, it calls the activity's
 * onSearchRequested, which opens the search interface.
 */
package com.galtevia.activity;

import android.view.View;

/**
 * Search button click listener.
 */
final class SearchHomeSearchClickListener implements View.OnClickListener {
	
	final SearchHomeActivity activity;

	SearchHomeSearchClickListener(SearchHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onSearchRequested();
	}
}
