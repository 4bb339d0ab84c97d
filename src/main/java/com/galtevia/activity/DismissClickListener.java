/*
 * Closes MainActivity's event dialog when the attached view is clicked; eventDialog must already
 * exist.
 */
package com.galtevia.activity;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.eventDialog.dismiss();
	}
}
