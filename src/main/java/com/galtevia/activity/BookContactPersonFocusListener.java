package com.galtevia.activity;

import android.view.View;

/**
 * Shows the field's clean button while the field has the focus.
 */
final class BookContactPersonFocusListener implements View.OnFocusChangeListener {

	final BookActivity activity;

	BookContactPersonFocusListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// GONE rather than INVISIBLE, so the button takes no space once focus leaves the field.
		if (hasFocus) {
			activity.cleanContactPersonButton.setVisibility(View.VISIBLE);
		} else {
			activity.cleanContactPersonButton.setVisibility(View.GONE);
		}
	}

}
