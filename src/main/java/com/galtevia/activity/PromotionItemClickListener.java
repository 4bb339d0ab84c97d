/*
 * Opens ShopActivity for the tapped promotion and passes its id. There is no header offset here,
 * so position indexes activity.promotions directly.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PromotionItemClickListener implements AdapterView.OnItemClickListener {
	
	final MorePromotionActivity activity;
	
	PromotionItemClickListener(MorePromotionActivity argActivity) {
		activity = argActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent promotionDetailIntent = new Intent(activity, ShopActivity.class);
		promotionDetailIntent.putExtra("id", activity.promotions.get(position).getId());
        activity.startActivity(promotionDetailIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
