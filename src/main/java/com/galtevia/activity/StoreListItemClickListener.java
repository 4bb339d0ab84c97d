/*
 * Opens StoreDetailActivity with a fade transition for the tapped row, passing the store id as the
 * int extra "id".
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.Person;

/**
 * 点击门店列表项
 * 
 */
final class StoreListItemClickListener implements AdapterView.OnItemClickListener {

	final StoreListActivity	activity;

	StoreListItemClickListener(StoreListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The id comes from the Person's first value as a string. A non-numeric value throws
		// NumberFormatException here, and position indexes stores directly.
		int storeId = Integer.parseInt(((Person) activity.stores.get(position))
				.getFirst());

		Intent intent = new Intent(activity, StoreDetailActivity.class);
		intent.putExtra("id", storeId);
		activity.startActivity(intent);

		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
