/*
 * Fills the merchant detail screen on the main thread from a what 100 message carrying a
 * MerchantInfo. It handles what 112 errors by showing the message and, for code 10001, also
 * calling goToLogin. The scroll view becomes visible only after the fields are set.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.MerchantInfo;

final class DetailMerchantHandler extends Handler {

	final DetailMerchantActivity activity;

	DetailMerchantHandler(DetailMerchantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ApiResult result;
		MerchantInfo shopInfo;
		switch (msg.what) {
		case 100:
			activity.hideLoading();
			shopInfo = (MerchantInfo) msg.obj;
			if (shopInfo != null) {
				String imagePath = shopInfo.getImageUrl();
				if (imagePath != null && !imagePath.equals("")) {
					activity.layoutParams = activity.headImage.getLayoutParams();
					// The header image spans the screen width at a 4:3 ratio, so on a 1080 px wide
					// screen it is 810 px high.
					activity.layoutParams.height = AppState.screenWidthPx * 3 / 4;
					activity.layoutParams.width = AppState.screenWidthPx;
					activity.headImage.setLayoutParams(activity.layoutParams);
					activity.imageHelper.displayImage(imagePath, activity.headImage);
				}
				shopInfo.getId();
				activity.titleText.setText(shopInfo.getName());
				activity.titleText.getPaint().setFakeBoldText(true);
				activity.nameText.setText(shopInfo.getName());
				activity.introText.setText(shopInfo.getIntro());
				activity.addressText.setText(activity.getResources().getString(
						R.string.address)
						+ shopInfo.getAddress());
				// Example: area code 44 and phone 1234 show here as +44 1234 and become +441234 in
				// telNumber.
				activity.telText.setText(activity.getResources().getString(
						R.string.contact_phone)
						+ "+" + shopInfo.getAreaCode() + " " + shopInfo.getPhone());
				// A phone that is the literal text null gives telNumber a single space instead.
				if (!(shopInfo.getPhone()).equals("null")) {
					activity.telNumber = "+" + shopInfo.getAreaCode() + shopInfo.getPhone();
				} else {
					activity.telNumber = " ";
				}
				activity.scrollView.setVisibility(View.VISIBLE);
			}
			break;
		case 112:
			result = (ApiResult) msg.obj;
			switch (result.getCode()) {
			case 10001:
				activity.goToLogin();
				break;
			default:
				break;
			}
			// The toast is shown for every error code, including 10001 after goToLogin.
			Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
			activity.progressBar.setVisibility(View.GONE);
			break;
		}
	}

}
