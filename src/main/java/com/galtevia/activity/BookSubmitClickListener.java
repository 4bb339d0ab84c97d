/*
 * Works in two steps for each order. First, as the confirm button's listener, onClick on the UI
 * thread reads the stay and the three text fields into params, sets activity.orderSubmitting,
 * hands itself to AppState's executor and closes the confirmation dialog. Then, as a Runnable, run
 * posts those params on the worker thread and reports through activity.messageHandler. 122 means
 * no response, 110 carries the parsed ApiResult and 100 the parsed BookingInfo.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.BookingInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;
import com.galtevia.tool.DateFormatter;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Listener to submit the confirmed order: sends the stay and the contacts on the executor and
 * hands the answer to the activity's messageHandler.
 */
final class BookSubmitClickListener implements View.OnClickListener, Runnable {

	final BookActivity activity;
	/**
	 * Filled on the UI thread in onClick and read later by run on the executor's thread.
	 */
	private Map<String, String> params;

	BookSubmitClickListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.orderSubmitting = true;
		params = new HashMap<String, String>();
		params.put("product_id", String.valueOf(activity.productId));
		// Check-in and check-out dates are converted by DateFormatter.formatter.toEpochSeconds
		// before sending.
		params.put("checkin_date", DateFormatter.formatter.toEpochSeconds(activity.bookDate));
		params.put("checkout_date", DateFormatter.formatter.toEpochSeconds(activity.checkoutDate));
		// roomCount is position + 1 from the room count dialog, so the smallest value sent is 1.
		params.put("num", String.valueOf(activity.roomCount));
		params.put("person", activity.inPersonEdit.getText().toString());
		params.put("contact", activity.contactPersonEdit.getText().toString());
		params.put("phone", activity.contactMobileEdit.getText().toString());
		// The request is only scheduled; the dialog is cancelled at once, without waiting for the
		// answer.
		AppState.INSTANCE.executor.execute(this);
		activity.orderDialog.cancel();
	}

	@Override
	public final void run() {
		try {
			String response = HttpClient.post("http://mapi.shop.example/order/add", params);
			// A null response is reported as 122 before any parsing, so isFailure is never given
			// null.
			if (response == null) {
				activity.messageHandler.sendEmptyMessage(122);
			} else if (ResponseParser.isFailure(response)) {
				ApiResult error = ResponseParser.parseErrorResponse(response);
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						110, error));
			} else {
				BookingInfo order = ResponseParser.parseOrderDetail(response);
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						100, order));
			}
		} catch (InterruptedException e) {
			// Exceptions are only printed and send no message, so orderSubmitting is not cleared
			// on these paths.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
