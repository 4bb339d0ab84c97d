/*
 * Holds the icon, name, subtitle and clickable layout for both halves of a DetailCategoryAdapter
 * row, so a two-item row's views are looked up only once per inflated view.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DetailCategoryHolder {
	ImageView leftIcon;
	TextView leftName;
	TextView leftSubtitle;
	LinearLayout leftLayout;

	ImageView rightIcon;
	TextView rightName;
	TextView rightSubtitle;
	LinearLayout rightLayout;

	final DetailCategoryAdapter adapter;

	DetailCategoryHolder(DetailCategoryAdapter theAdapter) {
		adapter = theAdapter;
	}
}
