/*
 * Forwards a view click to the PreferenceHead's clickListener, and does nothing while that
 * listener is null.
 */
package com.galtevia.view;

import android.view.View;

final class HeadClickListener implements View.OnClickListener {

	final PreferenceHead head;

	HeadClickListener(PreferenceHead head) {
		this.head = head;
	}

	@Override
	public final void onClick(View view) {
		if (this.head.clickListener != null)
			this.head.clickListener.onClick(view);
	}
}
