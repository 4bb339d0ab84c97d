/*
 * Loads one page of a city's products on a worker thread for DetailDestinationsActivity, filtered
 * by category. A failed response posts what 110 with the parsed error. A good one is parsed into
 * city info, and its items are posted as 100 for a fresh list or 101 to append. The header image
 * URL is written to the activity only on a fresh load.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.model.CityInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class CityListLoader implements Runnable {

	final DetailDestinationsActivity activity;
	private int pageNo;
	private int cityId;
	private int categoryId;
	private boolean loadMore;

	public CityListLoader(DetailDestinationsActivity activity, int pageNo,
			int cityId, boolean loadMore, int categoryId) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
		this.cityId = cityId;
		this.categoryId = categoryId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", String.valueOf(pageNo));
			parameters.put("city", String.valueOf(cityId));
			parameters.put("category", String.valueOf(categoryId));
			for (Map.Entry<String, String> entry: parameters.entrySet()) {
				
			}
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/citylist", parameters);
			// isFailure is checked on the raw JSON before any detail parsing is tried.
			if (ResponseParser.isFailure(jsonData)) {
				ApiResult result = ResponseParser.parseErrorResponse(jsonData);
				activity.handler
						.sendMessage(activity.handler.obtainMessage(110, result));
			} else {
				CityInfo cityInfo = ResponseParser.parseCityDetail(jsonData);
				if (loadMore) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(101, cityInfo.getItems()));
				} else {
					// The field is set before sending, so when the handler runs case 100 on the
					// main thread it sees the new URL.
					activity.headImageUrl = cityInfo.getImageUrl();
					activity.handler.sendMessage(activity.handler.obtainMessage(
							100, cityInfo.getItems()));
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
