package com.galtevia.activity;

import android.view.View;

/**
 * Listener to go back from the order confirmation to the booking form.
 */
final class BookDialogCancelListener implements View.OnClickListener {

	final BookActivity activity;

	BookDialogCancelListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Closing the dialog leaves the form as it was filled in, ready to edit and confirm again.
		activity.orderDialog.cancel();
	}

}
