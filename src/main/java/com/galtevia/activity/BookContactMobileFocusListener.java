package com.galtevia.activity;

import android.view.View;

/**
 * Shows the field's clean button while the field has the focus.
 */
final class BookContactMobileFocusListener implements View.OnFocusChangeListener {

	final BookActivity activity;

	BookContactMobileFocusListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// GONE rather than INVISIBLE, so the button takes no space once focus leaves.
		if (hasFocus) {
			activity.cleanMobileButton.setVisibility(View.VISIBLE);
		} else {
			activity.cleanMobileButton.setVisibility(View.GONE);
		}
	}

}
