/*
 * Fetches one page of the user's tickets for VipTicketActivity on a worker thread and reports to
 * its handler. It sends 122 when there is no response or a caught exception, 110 with an ApiResult
 * for a failure response, and the ticket list as 101 when refresh is true or 100 otherwise.
 * VipTicketScrollListener starts it with refresh true and the next page number, and 101 is the
 * path in VipTicketHandler that appends.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Item;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 获取用户卡券列表
 * 
 */
final class MyCodeListTask implements Runnable {

	final VipTicketActivity	activity;
	private int				pageNo;
	private boolean			refresh;

	public MyCodeListTask(VipTicketActivity activity, int pageNo,
			boolean refresh) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", pageNo + "");
			parameters.put("type", 1 + "");

			String jsonResult = HttpClient.get(
					"http://mapi.shop.example/user/getmycode", parameters);

			// A null body is handled before any parsing, so the parsers never receive null.
			if (jsonResult == null) {
				activity.handler
						.sendEmptyMessage(122);
			} else {
				// The list is parsed before the failure check, so if parsing throws JSONException
				// the catch below sends 122 instead of taking the 110 error path.
				List<Item> tickets = ResponseParser
						.parseTicketList(jsonResult);

				if (ResponseParser.isFailure(jsonResult)) {
					ApiResult apiResult = ResponseParser
							.parseErrorResponse(jsonResult);
					activity.handler.sendMessage(activity.handler.obtainMessage(
							110, apiResult));
				} else {
					if (tickets != null) {
						if (refresh) {
							activity.handler
									.sendMessage(activity.handler.obtainMessage(
											101,
											tickets));
						} else {
							activity.handler
									.sendMessage(activity.handler.obtainMessage(
											100,
											tickets));
						}

					}
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(122);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(122);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(122);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(122);
		}

	}

}
