/*
 * Holds the image, title, price, date and layout views of one gift promotion row so
 * GiftPromotionAdapter looks them up once.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GiftPromotionHolder {
	ImageView image;
	TextView title;
	TextView price;
	TextView date;
	RelativeLayout layout;

	final GiftPromotionAdapter adapter;
	
	GiftPromotionHolder(GiftPromotionAdapter theAdapter) {
		adapter = theAdapter;
	}
}
