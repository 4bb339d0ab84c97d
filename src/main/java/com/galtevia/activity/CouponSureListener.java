/*
 * Confirms the coupon request by queueing GetShopCouponTask on the shared executor, whose result
 * reaches MessageHandler as message 106 or 107, and then closes the confirmation dialog.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

/**
 * Listener to confirm coupon getting action.
 */
final class CouponSureListener implements View.OnClickListener {
	
	final ShopActivity activity;

	CouponSureListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AppState.INSTANCE.executor.execute(new GetShopCouponTask(activity));
		activity.confirmDialog.cancel();
	}

}
