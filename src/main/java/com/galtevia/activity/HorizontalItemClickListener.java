/*
 * Handles taps on the recommended products strip: it logs an analytics event with the item's
 * subtitle and then opens the tapped product's shop.
 */
package com.galtevia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.galtevia.common.AnalyticsKeys;

/**
 * Horizontal scrolling related shop's item click listener.
 */
final class HorizontalItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShopActivity activity;

	HorizontalItemClickListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parentView, View view, int position, long id) {
		// Here the item's title holds the numeric product id, so a non-numeric title makes
		// parseInt throw.
		int productId = Integer.parseInt(activity.dataList.get(position).getTitle());
		activity.trackEvent(AnalyticsKeys.region, AnalyticsKeys.pressBtn, activity.dataList
				.get(position).getSubtitle());
		activity.openShop(productId);
	}

}
