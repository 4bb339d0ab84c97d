/*
 * Caches the name and address views of one store row.
 */
package com.galtevia.adapter;

import android.widget.TextView;

final class StoreHolder {

	final StoreListAdapter adapter;
	TextView name;
	TextView address;

	StoreHolder(StoreListAdapter storeListAdapter) {
		super();
		adapter = storeListAdapter;
	}
}
