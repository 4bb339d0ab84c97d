/*
 * Holds the icon, subtitle, name and clickable layout of both halves of a ProductGridAdapter row
 * so they are looked up once per inflated view.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ProductGridHolder {
	ImageView leftIcon;
	TextView leftSubtitle;
	TextView leftName;
	LinearLayout leftLayout;
	ImageView rightIcon;
	TextView rightSubtitle;
	TextView rightName;
	LinearLayout rightLayout;
	
	final ProductGridAdapter adapter;
	
	ProductGridHolder(ProductGridAdapter theAdapter) {
		adapter = theAdapter;
	}

}
