/*
 * Loads one page of followed brands for AttentionActivity on a worker thread. A failure response
 * is parsed into an ApiResult and posted as message 110. Otherwise the brand list is posted as 101
 * when loadMore is set and as 100 for a first load.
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
 * 获取关注品牌列表
 * 
 */
final class FollowListTask implements Runnable {

	final AttentionActivity	activity;
	private int				pageNo;
	private boolean			loadMore;

	public FollowListTask(AttentionActivity activity, int pageNo,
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

			String result = HttpClient.get(
					"http://mapi.shop.example/user/myfollow", parameters);

			// isFailure is checked before parseBrandList, so an error body is never parsed as a
			// list.
			if (ResponseParser.isFailure(result)) {
				ApiResult apiResult = ResponseParser.parseErrorResponse(result);
				activity.handler.sendMessage(activity.handler.obtainMessage(
						110, apiResult));
			} else {
				List brands = ResponseParser.parseBrandList(result);
				// A null list posts nothing at all, neither data nor an error.
				if (brands != null) {
					if (loadMore) {
						activity.handler
								.sendMessage(activity.handler.obtainMessage(
										101,
										brands));
					} else {
						activity.handler
								.sendMessage(activity.handler.obtainMessage(
										100,
										brands));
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
