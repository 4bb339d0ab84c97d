/*
 * Handles taps on one half of a DetailCategoryAdapter row: it opens ShopActivity with the tapped
 * coupon's id under the "id" extra and a fade transition, then sends an analytics event whose
 * category is the adapter's source and whose label is the coupon's brand name. It then sets the
 * tracker's screen name to the source and sends a screen view.
 */
package com.galtevia.adapter;

import android.content.Intent;
import android.view.View;

import com.galtevia.activity.ShopActivity;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.Coupon;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

final class CategoryClickListener implements View.OnClickListener {
	int position;
	final DetailCategoryAdapter adapter;

	public CategoryClickListener(DetailCategoryAdapter theAdapter, int thePosition) {
		adapter = theAdapter;
		position = thePosition;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity, ShopActivity.class);
		intent.putExtra("id", ((Coupon) adapter.items.get(position)).getId());
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		EasyTracker tracker = EasyTracker.getInstance(adapter.activity);
		tracker.send(MapBuilder.createEvent(adapter.source,
				AnalyticsKeys.pressBtn,
				((Coupon) adapter.items.get(position)).getBrandName(), null).build());
		tracker.set(AnalyticsKeys.screenName, adapter.source);
		tracker.send(MapBuilder.createAppView().build());

	}

}
