/*
 * Keeps the flow indicator in step with the gallery: each newly selected position becomes the
 * indicator's current dot, and losing the selection changes nothing.
 */
package com.galtevia.fragment;

import android.view.View;
import android.widget.AdapterView;

final class NewPromotionsItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	final NewPromotionsFragment fragment;

	NewPromotionsItemSelectedListener(NewPromotionsFragment fragment) {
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
