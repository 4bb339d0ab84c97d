/*
 * Moves the flow indicator to each gallery position as it becomes selected; losing the selection
 * leaves the indicator as it was.
 */
package com.galtevia.fragment;

import android.view.View;
import android.widget.AdapterView;

final class PromotionsItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final PromotionsFragment fragment;

	PromotionsItemSelectedListener(PromotionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		fragment.flowIndicator.setCurrent(position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {

	}
}
