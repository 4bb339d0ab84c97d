/*
 * Runs the action for the coupon code dialog's OK button, chosen by the option type given at
 * construction, and closes the dialog on every path.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

/**
 * Dialog OK button's listener.
 */
final class CodeDialogActionListener implements View.OnClickListener {
	
	final ShopActivity activity;
	private final int optionType;
	private final String optionValue;

	CodeDialogActionListener(ShopActivity activity, int optionType, String optionValue) {
		this.activity = activity;
		this.optionType = optionType;
		this.optionValue = optionValue;
	}

	@Override
	public final void onClick(View v) {
		// Type 2 passes the value to callPhone, type 3 to openUrl, and type 4 loads the shop's
		// address list in the background. Any other type, or a null value for types 2 and 3, only
		// closes the dialog.
		if (optionType == 2) {
			if (optionValue != null) {
				activity.callPhone(optionValue);
			}
		} else if (optionType == 3) {
			if (optionValue != null) {
				activity.openUrl(optionValue);
			}
		} else if (optionType == 4) {
			AppState.INSTANCE.executor
					.execute(new ShopAddressListLoader(activity, activity.productId));
		}
		activity.downloadDialog.cancel();
	}

}
