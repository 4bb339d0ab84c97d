/*
 * Fetches the first page of comments for a shop in the background and stores the total row count
 * on the activity. It then posts the parsed list as message 105, which MessageHandler uses to show
 * the comment count. Exceptions are printed and nothing is posted; a null comment list also posts
 * nothing.
 */
package com.galtevia.activity;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Shop related comment count retrieval task.
 */
final class ShopCountTask implements Runnable {
	
	final ShopActivity activity;
	
	private int shopId;

	public ShopCountTask(ShopActivity activity, int shopId) {
		this.activity = activity;
		this.shopId = shopId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codeid", String.valueOf(shopId));
			// Only page 1 is requested, because the count comes from totalRow and not from the
			// size of this page.
			params.put("pageno", String.valueOf(1));
			String response = HttpClient.get("http://mapi.coupon-app.example/code/getcomment", params);
			JSONObject body = new JSONObject(response).getJSONObject("data");
			// The count is written from this worker thread before the message is sent, so the 105
			// branch reads the updated value. totalRow arrives as a string and must be numeric for
			// parseInt.
			activity.commentCount = Integer.parseInt(body.getString("totalRow"));
			Log.i("GetComment","commentInt = " + activity.commentCount);
			List comments = ResponseParser.parseCommentList(response);
			if (comments != null) {
				activity.messageHandler.sendMessage(activity.messageHandler
						.obtainMessage(105, comments));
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
