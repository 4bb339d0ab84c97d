/*
 * Fetches the data for one code on a worker thread and hands it to DimensionalCodeHandler. An
 * error response is parsed and posted as what 110. Otherwise the parsed code data is posted as
 * 100, and its content is passed to showQrCode.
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

final class CodeDetailLoader implements Runnable {

	final DimensionalCodeActivity activity;
	private int codeId;

	public CodeDetailLoader(DimensionalCodeActivity activity, int codeId) {

		this.activity = activity;
		this.codeId = codeId;

	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("codeid", String.valueOf(codeId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/showcodev2", parameters);
			if (ResponseParser.isFailure(jsonData)) {
				ApiResult result = ResponseParser.parseErrorResponse(jsonData);
				activity.handler
						.sendMessage(activity.handler.obtainMessage(110, result));
			} else {
				CodeData codeData = ResponseParser.parseLotteryCode(jsonData);
				// A null parse result posts nothing, so the loading state is left as it is.
				if (codeData != null) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(100, codeData));
				}
			}
		} catch (InterruptedException e) {
			// Network and JSON failures are only logged, and no message is posted.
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
