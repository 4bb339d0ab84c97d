/*
 * Toggles the brand's follow state on a worker thread. It asks for the opposite of
 * activity.isFollowed, with type 1 to follow and 0 to unfollow, and reads the status flag of the
 * JSON reply. A true status sends 102 with the requested state; false sends 110 with the parsed
 * error. BrandDetailHandler redraws the button either way.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 关注/取消关注品牌
 * 
 */
final class BrandFollowTask implements Runnable {

	final DetailBrandActivity activity;

	public BrandFollowTask(DetailBrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// the state asked for: the handler shows it once the server has taken it
			boolean follow = !activity.isFollowed;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("brand", activity.brandId + "");
			parameters.put("type", follow ? "1" : "0");

			String result = HttpClient.get(
					"http://mapi.shop.example/user/follow", parameters);

			// A reply that is not a JSON object, or has no boolean status, throws JSONException
			// and is only printed, so the handler gets no message.
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("status")) {
				activity.handler.sendMessage(activity.handler.obtainMessage(
						102, follow));
			} else {
				ApiResult apiResult = ResponseParser.parseErrorResponse(result);
				activity.handler.sendMessage(activity.handler.obtainMessage(
						110, apiResult));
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
