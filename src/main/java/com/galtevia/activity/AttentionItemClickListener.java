/*
 * Opens the brand detail screen for a tapped followed brand, and records the tapped row on the
 * activity before starting that screen for a result with request code 0.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.AttentionBrand;

/**
 * Attentioned Brands' item click listener.
 */
final class AttentionItemClickListener implements AdapterView.OnItemClickListener {
	
	final AttentionActivity activity;

	AttentionItemClickListener(AttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parentView, View currentView, int position, long id) {
		activity.position = position;
		// The brand id is stored as a string, so parseInt throws NumberFormatException if it is
		// not a plain integer.
		int brandId = Integer.parseInt(((AttentionBrand) activity.items.get(position)).getId());
		Intent intent = new Intent(activity, DetailBrandActivity.class);
		intent.putExtra("id", brandId);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
