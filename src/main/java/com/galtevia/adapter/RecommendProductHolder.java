/*
 * Caches the icon, name and left layout views of one recommended product row for
 * RecommendProductAdapter.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RecommendProductHolder {

	final RecommendProductAdapter adapter;
	ImageView icon;
	TextView name;
	LinearLayout leftLayout;

	RecommendProductHolder(RecommendProductAdapter adapter) {
		this.adapter = adapter;
	}
}
