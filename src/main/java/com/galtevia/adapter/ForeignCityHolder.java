/*
 * Holds the icon, name, pinyin name, title and the two layouts of one city row so
 * ForeignCityAdapter can resize and refill a recycled row without lookups.
 */
package com.galtevia.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ForeignCityHolder {
	ImageView icon;
	TextView name;
	TextView namePy;
	TextView title;
	FrameLayout cityLayout;
	RelativeLayout cityRelative;

	final ForeignCityAdapter adapter;

	ForeignCityHolder(ForeignCityAdapter theAdapter) {
		adapter = theAdapter;
	}
}
