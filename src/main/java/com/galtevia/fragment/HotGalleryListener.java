package com.galtevia.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps HotFragment's flow indicator on the selected banner, as PromotionsItemSelectedListener
 * does for PromotionsFragment.
 */
final class HotGalleryListener implements AdapterView.OnItemSelectedListener {
	final HotFragment fragment;

	HotGalleryListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The selected position is passed straight to the indicator.
		fragment.indicator.setCurrent(position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {

	}
}
