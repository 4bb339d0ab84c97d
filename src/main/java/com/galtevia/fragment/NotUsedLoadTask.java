/*
 * Fetches one page of the user's codes of type 1 on an executor thread and posts the result to
 * NotUsedFragment's handler. A null answer posts 122, and a failure answer posts 110 with the
 * parsed ApiResult. A parsed list posts 100 for a first load or 101 when appending. If the list
 * does not parse, or an exception is caught, the exception is printed and no message is posted.
 */
package com.galtevia.fragment;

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
 * 获取未使用的卡券列表
 * 
 */
final class NotUsedLoadTask implements Runnable {

	final NotUsedFragment	fragment;
	private int				pageNo;
	private boolean			append;

	public NotUsedLoadTask(NotUsedFragment fragment, int pageNo,
			boolean append) {
		this.fragment = fragment;
		this.pageNo = pageNo;
		this.append = append;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", pageNo + "");
			// type 1 picks the list this fragment shows; UsedLoadTask sends type 2 to the same
			// endpoint.
			parameters.put("type", 1 + "");

			String jsonResult = HttpClient.get(
					"http://mapi.shop.example/user/getmycode", parameters);

			if (jsonResult == null) {
				fragment.handler.sendEmptyMessage(122);
			} else if (ResponseParser.isFailure(jsonResult)) {
				ApiResult apiResult = ResponseParser
						.parseErrorResponse(jsonResult);
				fragment.handler.sendMessage(fragment.handler.obtainMessage(
						110, apiResult));
			} else {
				List<Item> tickets = ResponseParser.parseTicketList(jsonResult);
				if (tickets != null) {
					// The append flag picks the message: 100 replaces the fragment's list, and 101
					// adds to it and advances page.
					fragment.handler.sendMessage(fragment.handler.obtainMessage(
							append ? 101 : 100, tickets));
				}
			}

		} catch (InterruptedException e) {
			// No message is posted here, so the handler's 101 branch, where canLoad is set back to
			// true, does not run.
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
