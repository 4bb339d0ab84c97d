package com.galtevia.activity;

import android.view.View;

/**
 * Shows the field's clean button while the field has the focus.
 */
final class BookInPersonFocusListener implements View.OnFocusChangeListener {

	final BookActivity activity;

	BookInPersonFocusListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// GONE rather than INVISIBLE, so the button takes no space once focus leaves.
		if (hasFocus) {
			activity.cleanInPersonButton.setVisibility(View.VISIBLE);
		} else {
			activity.cleanInPersonButton.setVisibility(View.GONE);
		}
	}

}
