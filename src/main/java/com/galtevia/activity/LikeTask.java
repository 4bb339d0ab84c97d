/*
 * Toggles the like state of a code for ShopActivity on a worker thread. It sends type 0 when the
 * activity already shows the code as praised and type 1 otherwise, then posts 108 on success, or
 * 109 with the parsed ApiResult on failure, to the activity's messageHandler.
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
 * 喜欢
 * 
 */
final class LikeTask implements Runnable {

	final ShopActivity	activity;
	int					codeId;

	public LikeTask(ShopActivity activity, int codeId) {
		this.activity = activity;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("codeid", codeId + "");
			// praised is read when the task runs, not when it is built, so a change on the
			// activity before the executor runs this task changes which type is sent.
			if (activity.praised) {
				parameters.put("type", 0 + "");
			} else {
				parameters.put("type", 1 + "");
			}

			String result = HttpClient.get(
					"http://mapi.shop.example/code/like", parameters);

			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("status")) {
				activity.messageHandler.sendEmptyMessage(108);
			} else {
				ApiResult apiResult = ResponseParser.parseErrorResponse(result);
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
						109, apiResult));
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
