/*
 * Forwards a click on any view it is attached to straight to DetailCategoryActivity.search().
 */
package com.galtevia.activity;

import android.view.View;

final class DetailCategoryClickListener implements View.OnClickListener {

	final DetailCategoryActivity activity;

	DetailCategoryClickListener(DetailCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.search();
	}

}
