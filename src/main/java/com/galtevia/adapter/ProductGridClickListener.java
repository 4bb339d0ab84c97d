/*
 * Handles a tap on one half of a ProductGridAdapter row: it reports an event with the adapter's
 * source as category and the coupon's brand name as label, then opens ShopActivity with the
 * coupon's id under the "id" extra and a fade transition.
 */
package com.galtevia.adapter;

import android.content.Intent;
import android.view.View;

import com.galtevia.activity.ShopActivity;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.Coupon;

final class ProductGridClickListener implements View.OnClickListener {
	int position;
	final ProductGridAdapter adapter;

	public ProductGridClickListener(ProductGridAdapter theAdapter,
			int thePosition) {
		adapter = theAdapter;
		position = thePosition;
	}

	@Override
	public void onClick(View view) {

		adapter.trackEvent(adapter.source, AnalyticsKeys.pressBtn,
				((Coupon) adapter.items.get(position)).getBrandName());

		Intent intent = new Intent(adapter.activity, ShopActivity.class);
		intent.putExtra("id", ((Coupon) adapter.items.get(position)).getId());
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
