/*
 * When the search button is tapped, it calls the activity's onSearchRequested, which opens the
 * search interface.
 */
package com.galtevia.activity;

import android.view.View;

/**
 * Search button click listener.
 */
final class SearchActivitySearchClickListener implements View.OnClickListener {
	
	final SearchActivity activity;

	SearchActivitySearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onSearchRequested();
	}
}
