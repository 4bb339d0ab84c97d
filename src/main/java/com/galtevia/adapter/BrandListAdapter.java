/*
 * Shows an alphabetised brand list with a letter header above the first row of each group, where a
 * row's group is its LabeledValue hint. The constructor scans the list once and stores each
 * group's starting position in the caller's map, which the caller can use to jump to a letter.
 * getView repeats the same previous-row comparison to decide whether a row shows its header.
 * Groups form only between adjacent rows, so equal hints must sit next to each other.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.LabeledValue;

import java.util.HashMap;
import java.util.List;

public final class BrandListAdapter extends BaseAdapter {

	/**
	 * Package-visible so BrandItemClickListener can reach the activity and the list.
	 */
	Activity activity;
	List brands;

	private HashMap positions;
	private String[] indexLetters;

	public BrandListAdapter(Activity activity, List brands,
			HashMap positions) {
		this.activity = activity;
		this.brands = brands;
		this.positions = positions;
		buildIndex();
	}

	// Records the first position of every index group.
	private void buildIndex() {
		// Example: hints A, A, B give positions {A=0, B=2} and indexLetters [A, null, B]; a hint
		// that reappears after another group overwrites its earlier start in the map.
		indexLetters = new String[brands.size()];
		for (int i = 0; i < brands.size(); i++) {
			String index = String.valueOf((((LabeledValue) (brands.get(i)))
					.getHint()));
			// The first row compares against a single space, so it starts a group for any hint
			// other than a space.
			String preIndex = (i - 1 >= 0) ? String.valueOf((((LabeledValue) (brands
					.get(i - 1))).getHint()))
					: " ";
			if (!preIndex.equals(index)) {
				positions.put(index, i);
				indexLetters[i] = index;
			}
		}
	}

	@Override
	public int getCount() {
		return brands != null ? brands.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BrandListHolder brandHolder = null;
		if (convertView == null) {
			brandHolder = new BrandListHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.recommentbrand_item, null);
			brandHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.relative);
			brandHolder.brandName = (TextView) convertView
					.findViewById(R.id.brand_name);
			brandHolder.index = (TextView) convertView.findViewById(R.id.index);
			brandHolder.indexDivider = (ImageView) convertView
					.findViewById(R.id.index_diver);
			convertView.setTag(brandHolder);
		} else {
			brandHolder = (BrandListHolder) convertView.getTag();
		}

		// A new listener on each bind ties the row to its current position; a recycled row would
		// otherwise open the brand it showed before.
		brandHolder.container.setOnClickListener(new BrandItemClickListener(
				this, position));

		LabeledValue currentEntry = (LabeledValue) brands.get(position);
		String group = String.valueOf((currentEntry.getHint()));
		String preIndex = (position - 1 >= 0)
				? String.valueOf((((LabeledValue) (brands.get(position - 1)))
						.getHint())) : " ";

		// The header is hidden explicitly in the else branch because a recycled row may still show
		// one from its previous position.
		if (!preIndex.equals(group)) {
			brandHolder.index.setVisibility(View.VISIBLE);
			brandHolder.indexDivider.setVisibility(View.VISIBLE);
			brandHolder.index.setText(group);
		} else {
			brandHolder.index.setVisibility(View.GONE);
			brandHolder.indexDivider.setVisibility(View.GONE);
		}
		// When unit and value match, the name appears once; unit "X" with value "Y" shows "X/Y".
		if (currentEntry.getUnit().equals(currentEntry.getValue())) {
			brandHolder.brandName.setText(currentEntry.getUnit());
		} else {
			brandHolder.brandName.setText(currentEntry.getUnit() + "/"
					+ currentEntry.getValue());
		}
		return convertView;
	}
}
