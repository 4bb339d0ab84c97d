package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

/**
 * Dialog OK button's listener.
 */
final class DialogActionListener2 implements View.OnClickListener {
	
	final ShopActivity activity;
	private final int optionType;
	private final String optionValue;

	DialogActionListener2(ShopActivity activity, int optionType, String optionValue) {
		this.activity = activity;
		this.optionType = optionType;
		this.optionValue = optionValue;
	}

	@Override
	public final void onClick(View v) {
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
					.execute(new AddressListLoader2(activity, activity.productId));
		}
		activity.downloadDialog.cancel();
	}

}
