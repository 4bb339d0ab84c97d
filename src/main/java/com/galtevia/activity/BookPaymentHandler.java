/*
 * Turns BookSubmitClickListener's result codes into UI. 100 stores the BookingInfo, toasts and
 * closes the booking screen. 110 and 122 clear activity.orderSubmitting, which onClick had set,
 * and toast an error.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.model.ApiResult;
import com.galtevia.model.BookingInfo;

/**
 * Shows the outcome of an order submitted by BookSubmitClickListener.
 */
final class BookPaymentHandler extends Handler {

	final BookActivity activity;

	BookPaymentHandler(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// The order is kept on the activity just before it finishes.
			activity.bookingInfo = (BookingInfo) msg.obj;
			Toast.makeText(activity, R.string.order_submitted, Toast.LENGTH_LONG).show();
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case 110:
			activity.orderSubmitting = false;
			ApiResult error = (ApiResult) msg.obj;
			// Error code 10001 opens LoginActivity before the toast; the booking screen is not
			// finished here.
			if (error.getCode() == 10001) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
			break;
		case 122:
			activity.orderSubmitting = false;
			Toast.makeText(activity, R.string.order_server_error, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
