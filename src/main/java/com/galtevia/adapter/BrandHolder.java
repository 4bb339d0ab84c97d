/*
 * Holds the child views of one brand row so BrandAdapter.getView looks them up only when the row
 * is first inflated.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BrandHolder {
	ImageView icon;
	TextView title;
	TextView remainder;
	TextView expires;
	LinearLayout remainderLayout;

	final BrandAdapter adapter;

	BrandHolder(BrandAdapter theAdapter) {
		adapter = theAdapter;
	}
}
