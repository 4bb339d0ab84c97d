/*
 * Reacts on the main thread to code data (100), errors (110) and the store address list (130) for
 * DimensionalCodeActivity.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.model.ApiResult;
import com.galtevia.model.CodeData;
import com.galtevia.model.Person;

import java.util.List;

final class DimensionalCodeHandler extends Handler {

	final DimensionalCodeActivity activity;

	DimensionalCodeHandler(DimensionalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.codeData = (CodeData) msg.obj;
			if (activity.codeData != null) {
				activity.content = activity.codeData.getContent();
				activity.actionText = activity.codeData.getActionText();
				// The type string must be a decimal integer, or parseInt throws
				// NumberFormatException.
				activity.codeType = Integer.parseInt(activity.codeData.getType());
				activity.hideLoading();
				activity.showQrCode(activity.content);
				activity.setActionButtonText(activity.codeType);
			}
			activity.actionButton.setVisibility(View.VISIBLE);
			break;
		case 110:
			activity.progressImage.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			activity.handleError(result);
			break;
		case 130:
			activity.addressList = (List<Person>) msg.obj;
			// addressCount mirrors the list size and picks the target screen below.
			activity.addressCount = activity.addressList.size();
			Intent intent = new Intent();
			// Exactly one address opens that store's detail, using the id parsed from its first
			// field. Any other count, including zero, opens the store list for the code. Example:
			// three addresses open StoreListActivity with codeId.
			if (activity.addressCount == 1) {
				intent.setClass(activity, StoreDetailActivity.class);
				intent.putExtra("id", Integer.parseInt(((Person) activity.addressList.get(0))
						.getFirst()));
			} else {
				intent.setClass(activity, StoreListActivity.class);
				intent.putExtra("id", activity.codeId);
			}
			activity.startActivity(intent);
			break;
		}
	}

}
