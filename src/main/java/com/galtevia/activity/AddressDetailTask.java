/*
 * Fetches one address record by id over HTTP GET on a worker thread, parses it into a Person and,
 * when the response status is true, posts it as message 130 (the code StoreDetailHandler handles)
 * to StoreDetailActivity's handler.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.model.Person;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 获取联系方式
 * 
 */
final class AddressDetailTask implements Runnable {

	final StoreDetailActivity	activity;
	private int					id;

	public AddressDetailTask(StoreDetailActivity activity, int id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", id + "");

			String result = HttpClient.get(
					"http://mapi.shop.example/code/getaddress", parameters);

			// The status is read from a separate JSONObject, so a missing status key or bad JSON
			// throws JSONException, which is only logged and leaves the screen with no message.
			JSONObject jsonObject = new JSONObject(result);
			Person addr = ResponseParser.parseAddress(result);

			if (jsonObject.getBoolean("status")) {
				activity.handler.sendMessage(activity.handler.obtainMessage(
						130, addr));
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
