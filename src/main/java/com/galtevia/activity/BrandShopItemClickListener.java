/*
 * Opens ShopActivity for the coupon tapped in the brand's list, passing the coupon id as the id
 * extra.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.Coupon;

/**
 * 品牌的优惠券：打开优惠详情
 */
final class BrandShopItemClickListener implements AdapterView.OnItemClickListener {

	final DetailBrandActivity activity;

	BrandShopItemClickListener(DetailBrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list starts with the brand's header; the footer may follow the coupons
		int index = position - activity.listView.getHeaderViewsCount();
		if (index < 0 || index >= activity.items.size()) {
			return;
		}
		Intent intent = new Intent(activity, ShopActivity.class);
		intent.putExtra("id", ((Coupon) activity.items.get(index)).getId());
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
