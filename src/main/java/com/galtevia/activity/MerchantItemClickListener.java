/*
 * Opens ShopActivity for the tapped merchant item, replacing the running ShopActivity and closing
 * this activity.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MerchantItemClickListener implements AdapterView.OnItemClickListener {
	final MerchantDetailsActivity activity;
	
	MerchantItemClickListener(MerchantDetailsActivity argActivity) {
		activity = argActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position == 0) {
			return;
		}
		// ShopActivity.currentActivity must be non-null here; finishing it first leaves only the
		// newly started ShopActivity.
		ShopActivity.currentActivity.finish();
		Intent brandDetailIntent = new Intent(activity, ShopActivity.class);
		// The header takes position 0, so the item index is position - 1; the id extra is that
		// item's getWidth value.
		brandDetailIntent.putExtra("id", activity.items.get(position - 1).getWidth());
		activity.startActivity(brandDetailIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
	}

}
