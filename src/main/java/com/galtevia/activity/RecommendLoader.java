/*
 * Loads recommended promotions for a code, with pagesize 32, for ShopActivity on a worker thread.
 * Message 131 carries a non-empty list. Message 132, sent empty, covers both a failure response
 * and a null or empty list, so the receiver cannot tell these apart. Caught exceptions post
 * nothing.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 加载店铺推荐内容
 *
 */
final class RecommendLoader implements Runnable {

	final ShopActivity	activity;
	private int			codeId;

	public RecommendLoader(ShopActivity activity, int codeId) {
		this.activity = activity;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("codeid", codeId + "");
			parameters.put("pagesize", "32");

			String result = HttpClient.get(
					"http://mapi.shop.example/code/recommend", parameters);

			// Parsing runs before the failure check, so a failure body that makes the parser throw
			// JSONException ends here with no message instead of 132.
			List recommends = ResponseParser
					.parseBrandPromotionList(result);
			if (ResponseParser.isFailure(result)) {
				activity.messageHandler.sendEmptyMessage(132);
			} else {
				if (recommends != null && recommends.size() > 0) {
					activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
							131, recommends));
				} else {
					activity.messageHandler.sendEmptyMessage(132);
				}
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
