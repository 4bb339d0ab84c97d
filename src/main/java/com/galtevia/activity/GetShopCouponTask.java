/*
 * Asks the server for a coupon code for the activity's current product, off the UI thread, and
 * reports back through the activity's MessageHandler. Message 106 carries the parsed CodeData on
 * success and message 107 an ApiResult on failure. Network and JSON exceptions are only printed,
 * so no message is sent in those cases.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.model.CodeData;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Shop coupon getting task.
 */
final class GetShopCouponTask implements Runnable {
	
	final ShopActivity activity;

	GetShopCouponTask(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codeid", String.valueOf(activity.productId));
			String response = HttpClient.get("http://mapi.coupon-app.example/user/getcode", params);
			CodeData codeData = ResponseParser.parseLotteryStatus(response);
			if (codeData.isSuccess()) {
				// The count is decremented before the message is posted, so MessageHandler's 106
				// branch already sees the new value. For example, 1 becomes 0 and the button gets
				// the payment_completed text.
				activity.remainderCount--;
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						106, codeData));
			} else {
				// On failure the same response body is parsed a second time, as an error result.
				ApiResult error = ResponseParser.parseErrorResponse(response);
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						107, error));
			}
		} catch (InterruptedException e) {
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
