/*
 * For message 130 from AddressDetailTask, copies the Person into StoreDetailActivity's fields and
 * text views and reveals the five detail rows, on the handler's thread. The progress indicator is
 * hidden before the null check, so a null record leaves the rows hidden with no spinner.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.model.Person;

/**
 * 显示门店详情
 */
final class StoreDetailHandler extends Handler {

	final StoreDetailActivity	activity;

	StoreDetailHandler(StoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 130:
				StoreDetailActivity.hideProgress(activity);
				activity.storeInfo = (Person) message.obj;
				if (activity.storeInfo != null) {
					activity.storeName = activity.storeInfo.getMiddle();
					// The address is the nick and email values joined with no separator, e.g. "A"
					// and "B" give "AB".
					activity.storeAddress = activity.storeInfo.getNick()
							+ activity.storeInfo.getEmail();
					activity.phoneNumber = activity.storeInfo.getMobile();

					activity.storeNameText.setText(activity.storeName);
					activity.storeAddressText.setText(activity.storeAddress);
					activity.storeTelText.setText(activity.phoneNumber);

					activity.nameLayout.setVisibility(View.VISIBLE);
					activity.addressLayout.setVisibility(View.VISIBLE);
					activity.phoneLayout.setVisibility(View.VISIBLE);
					activity.hoursLayout.setVisibility(View.VISIBLE);
					activity.telLayout.setVisibility(View.VISIBLE);

				}
				break;
		}
	}

}
