/*
 * Caches the icon, title, expiry label and expiry date views of one coupon row.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CouponHolder {

	final CouponAdapter adapter;
	ImageView icon;
	TextView title;
	TextView expiresTip;
	TextView expires;

	CouponHolder(CouponAdapter couponAdapter) {
		adapter = couponAdapter;
	}

}
