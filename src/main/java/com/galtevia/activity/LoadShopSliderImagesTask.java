/*
 * Fetches the slider picture URLs for one shop on a background thread. When the response's status
 * flag is true, it posts them as message 117 to the activity's MessageHandler, which builds the
 * album pager from them. MessageHandler queues this task from its message-100 branch, after the
 * shop detail has arrived. Exceptions are printed, and nothing is posted.
 */
package com.galtevia.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;

final class LoadShopSliderImagesTask implements Runnable {
	
	final ShopActivity activity;
	
	private int shopId;
	public LoadShopSliderImagesTask(ShopActivity activity, int shopId) {
		this.activity = activity;
		this.shopId = shopId;
	}
	
	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(shopId));
			String url = "http://mapi.coupon-app.example/slider/listpiccode";
			String response = HttpClient.get(url, params);
			// Each entry of the "data" array must have a "pic" string; otherwise a JSONException
			// ends the task with nothing sent.
			JSONArray resultArray = new JSONObject(response).getJSONArray("data");
			List<String> imageUrls = new ArrayList<String>();
			for (int i = 0; resultArray != null && i < resultArray.length(); i++) {
				imageUrls.add(resultArray.getJSONObject(i).getString("pic"));
			}
			// The response is parsed again to read the status. A false status drops the collected
			// URLs, while a true status sends even an empty list, which the 117 branch then
			// ignores.
			boolean status = new JSONObject(response).getBoolean("status");
			if (status) {
				activity.messageHandler.sendMessage(activity.messageHandler
						.obtainMessage(117, imageUrls));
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
