/*
 * Sends a scanned code to the server on a worker thread and reports back through the scan
 * activity's handler, matching the cases ScanHandler handles: what 100 carries the parsed Memo and
 * 110 carries an ApiResult. Each of the four caught failures sends 110 with the server_error text,
 * so the handler receives one error shape whatever went wrong.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.R;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Memo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class CheckCodeTask implements Runnable {
	final ScanActivity activity;
	private String code;

	public CheckCodeTask(ScanActivity activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public final void run() {
		try {
			/* 设置请求参数. */
			Map<String, String> partData = new HashMap<String, String>();
			partData.put("code", code);

			String response = HttpClient.post("http://mapi.service.example/shop/checkcode", partData);

			// isFailure decides which parser reads the body; a failed response becomes the
			// server's own error message instead of a Memo.
			if (ResponseParser.isFailure(response)) {
				ApiResult errorInfo = ResponseParser
						.parseErrorResponse(response);
				activity.handler.sendMessage(activity.handler.obtainMessage(110,
						errorInfo));
			} else {
				Memo memo = ResponseParser.parseDataResponse(response);
				activity.handler.sendMessage(activity.handler.obtainMessage(100, memo));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The same message is sent in all four catch blocks; only the printed stack trace
			// tells the causes apart.
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(110,
					new ApiResult(activity.getString(R.string.server_error))));
		}
	}
}
