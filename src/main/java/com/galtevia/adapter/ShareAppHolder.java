/*
 * Caches the title and icon views of one share_item row for ShareAppAdapter.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareAppHolder {

	final ShareAppAdapter adapter;
	TextView title;
	ImageView icon;

	ShareAppHolder(ShareAppAdapter shareAppAdapter) {
		super();
		adapter = shareAppAdapter;
	}

}
