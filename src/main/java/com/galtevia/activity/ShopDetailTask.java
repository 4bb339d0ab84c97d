/*
 * Loads a shop's full detail in the background and posts it to MessageHandler. It sends message
 * 100 with the parsed Coupon on success, or message 107 with an ApiResult when the response
 * reports failure. A null parse on a response that is not a failure posts nothing, and exceptions
 * are only printed.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Coupon;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class ShopDetailTask implements Runnable {
	
	final ShopActivity activity;
	
	private int shopId;

	public ShopDetailTask(ShopActivity activity, int shopId) {
		this.activity = activity;
		this.shopId = shopId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(shopId));
			String response = HttpClient.get("http://mapi.coupon-app.example/code/getv2", params);
			// Parsing happens before the failure check, but the check decides the outcome: an
			// error response sends 107 even if a Coupon was parsed.
			Coupon shopDetailInfo = ResponseParser.parseGoodsDetail(response);
			if (ResponseParser.isFailure(response)) {
				ApiResult resError = ResponseParser.parseErrorResponse(response);
				// 107 is the same code that GetShopCouponTask uses, so a detail failure also
				// resets the coupon button in MessageHandler.
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						107, resError));
			} else if (shopDetailInfo != null) {
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						100, shopDetailInfo));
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
