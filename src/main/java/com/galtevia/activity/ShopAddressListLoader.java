/*
 * Fetches the address list for a code on a worker thread and reports to ShopActivity's
 * messageHandler. A true status posts the Person list as message 130, and a false status posts the
 * parsed ApiResult as 107. Exceptions are only logged, so the activity gets no message for them.
 * The request matches the one StoreListAddressTask sends, but this task also reports the error
 * case.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Person;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 获取地址列表
 * 
 */
final class ShopAddressListLoader implements Runnable {

	final ShopActivity	activity;
	private int			codeId;

	public ShopAddressListLoader(ShopActivity activity, int codeId) {
		this.activity = activity;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("code", codeId + "");

			String result = HttpClient
					.get("http://mapi.shop.example/code/addresslist", parameters);

			// If parseAddressList throws JSONException on an error body, the 107 path is skipped
			// as well, because parsing comes before the status check.
			JSONObject jsonObject = new JSONObject(result);
			List<Person> addrs = ResponseParser.parseAddressList(result);

			if (jsonObject.getBoolean("status")) {
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						130, addrs));
			} else {
				ApiResult apiResult = ResponseParser.parseErrorResponse(result);
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						107, apiResult));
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
