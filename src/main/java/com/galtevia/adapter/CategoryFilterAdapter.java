/*
 * Makes one popupwindow_item row per CategoryItem, showing its name, and uses the position as the
 * row id.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.CategoryItem;

import java.util.List;

/**
 * The category names in a destination's filter popup.
 */
public final class CategoryFilterAdapter extends BaseAdapter {

	private List<CategoryItem> items;
	private Activity activity;

	public CategoryFilterAdapter(Activity activity, List<CategoryItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the popup shows no rows instead of throwing.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the list is reused; only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.popupwindow_item, null);
		}
		((TextView) convertView.findViewById(R.id.category_name))
				.setText(items.get(position).getName());
		return convertView;
	}

}
