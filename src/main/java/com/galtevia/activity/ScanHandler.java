/*
 * Routes the result of a code check on the UI thread: what 100 with a Memo opens the success
 * screen, and what 110 with an ApiResult shows the error and opens the failure screen.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Memo;

final class ScanHandler extends Handler {
	final ScanActivity activity;

	ScanHandler(ScanActivity scanActivityParam) {
		activity = scanActivityParam;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			Memo memo = (Memo) msg.obj;
			activity.scanResult = memo.getText();

			// The literal text null means no usable result; the scan screen then stays open with
			// scanResult set.
			if (!activity.scanResult.equals("null")) {
				Intent successfulIntent = new Intent(activity,
						SuccessfulActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("data", activity.scanResult);
				successfulIntent.putExtras(dataBundle);
				activity.startActivity(successfulIntent);
				activity.finish();
			}
			break;
		case 110:
			ApiResult result = (ApiResult) msg.obj;
			ScanActivity.showError(activity, result);
			Intent failIntent = new Intent(activity, FailActivity.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putString("failtip", result.getMessage());
			failIntent.putExtras(dataBundle);
			activity.startActivity(failIntent);
			activity.finish();
			// Called after finish so the fade replaces the default animation for this close.
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
	}
}
