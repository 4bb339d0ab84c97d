/*
 * Lists stores as name and address rows built from Person objects. getView reuses or inflates an
 * adpter_store row via a StoreHolder. It shows the Person's middle field as the name and its last
 * field as the address.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.Person;

import java.util.List;

public final class StoreListAdapter extends BaseAdapter {

	private Activity activity;
	private List stores;
	private int count = 0;

	public StoreListAdapter(Activity activity, List stores) {
		this.activity = activity;
		this.stores = stores;
	}

	@Override
	public int getCount() {
		return stores == null ? 0 : (count = stores.size());
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StoreHolder holder = null;
		// Fetched before the view is prepared; a non-Person element throws ClassCastException
		// here.
		Person store = (Person) stores.get(position);

		if (convertView == null) {
			holder = new StoreHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.adpter_store, null);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.address = (TextView) convertView.findViewById(R.id.store_address);
			convertView.setTag(holder);
		} else {
			holder = (StoreHolder) convertView.getTag();
		}

		holder.name.setText(store.getMiddle());
		holder.address.setText(store.getLast());

		return convertView;
	}
}
