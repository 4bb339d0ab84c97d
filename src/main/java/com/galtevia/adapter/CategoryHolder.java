/*
 * Holds the banner image and jump arrow views of one category row.
 */
package com.galtevia.adapter;

import android.widget.ImageView;

final class CategoryHolder {
	final CategoryAdapter adapter;
	ImageView image;
	ImageView jumpTip;

	CategoryHolder(CategoryAdapter categoryAdapter) {
		this.adapter = categoryAdapter;
	}

}
