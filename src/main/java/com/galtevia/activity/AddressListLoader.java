/*
 * Fetches the address list for one code on a worker thread and reports back to
 * DimensionalCodeActivity through its handler. A true status posts what 130 with the parsed Person
 * list, which DimensionalCodeHandler turns into a store screen. Otherwise the parsed error result
 * is posted as what 107.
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

final class AddressListLoader implements Runnable {

	final DimensionalCodeActivity activity;
	private int codeId;

	public AddressListLoader(DimensionalCodeActivity activity, int codeId) {
		this.activity = activity;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("code", String.valueOf(codeId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/addresslist", parameters);
			JSONObject jsonObject = new JSONObject(jsonData);
			List<Person> items = ResponseParser.parseAddressList(jsonData);
			// The status flag in the raw JSON picks the branch, and the list parsed above is
			// passed on only when it is true.
			if (jsonObject.getBoolean("status")) {
				activity.handler
						.sendMessage(activity.handler.obtainMessage(130, items));
			} else {
				ApiResult result = ResponseParser.parseErrorResponse(jsonData);
				activity.handler.sendMessage(activity.handler.obtainMessage(
						107, result));
			}
		} catch (InterruptedException e) {
			// Network and JSON failures are only logged, and no message is posted to the activity.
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
