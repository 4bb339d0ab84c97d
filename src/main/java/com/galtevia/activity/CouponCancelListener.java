/*
 * Closes the coupon confirmation dialog without requesting a coupon; CouponSureListener is the
 * path that starts the request.
 */
package com.galtevia.activity;

import android.view.View;

/**
 * Listener to cancel coupon getting action.
 */
final class CouponCancelListener implements View.OnClickListener {
	
	final ShopActivity activity;

	CouponCancelListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.confirmDialog.cancel();
	}

}
