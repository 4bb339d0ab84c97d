/*
 * Opens the event's shop from the event dialog. It sets and commits the opt-out preference, starts
 * ShopActivity with the shop id under "id", applies a fade, then dismisses the dialog, so later
 * event prompts stay suppressed until MainHandler clears the flag.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;

final class ShopClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final int shopId;
	
	ShopClickListener(MainActivity activity, int shopId) {
		this.activity = activity;
		this.shopId = shopId;
	}
	
	@Override
	public final void onClick(View v) {
		activity.notPromptEvent = true;
		activity.preferencesEditor.putBoolean("isNotpromptEvent", activity.notPromptEvent);
		activity.preferencesEditor.commit();
		Intent intent = new Intent(activity, ShopActivity.class);
		intent.putExtra("id", this.shopId);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.eventDialog.dismiss();
	}
}
