/*
 * Fetches one page of the user's orders on a worker thread for MyorderActivity. The reply is
 * checked in order: null sends 122, and a failure body sends 110 with the parsed ApiResult.
 * Otherwise the parsed list goes out as 100 for the first load, or as 101 with loadMore.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 获取用户订单列表
 * 
 */
final class LoadOrdersTask implements Runnable {

	final MyorderActivity	activity;
	private int				pageNo;
	/**
	 * Chooses only the message code; the page fetched is pageNo alone.
	 */
	private boolean			loadMore;

	public LoadOrdersTask(MyorderActivity activity, int pageNo,
			boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", pageNo + "");

			String jsonResult = HttpClient.get(
					"http://mapi.shop.example/user/myorder", parameters);

			// null is checked first so isFailure is never called with it.
			if (jsonResult == null) {
				activity.handler.sendEmptyMessage(122);
			} else if (ResponseParser.isFailure(jsonResult)) {
				ApiResult apiResult = ResponseParser
						.parseErrorResponse(jsonResult);
				activity.handler.sendMessage(activity.handler.obtainMessage(
						110, apiResult));
			} else {
				List orders = ResponseParser.parseOrderList(jsonResult);
				// A null parse result sends no message, as happens too after any exception below.
				if (orders != null) {
					if (loadMore) {
						activity.handler.sendMessage(activity.handler
								.obtainMessage(101, orders));
					} else {
						activity.handler.sendMessage(activity.handler
								.obtainMessage(100, orders));
					}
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
