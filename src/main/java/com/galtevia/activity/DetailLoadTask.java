/*
 * Runs on a worker thread and sends its result to activity.handler, which DetailHandler handles.
 * pageNo and cityId go out as pageno and city. loadMore decides whether the parsed CityInfo goes
 * out whole or only its items. An error answer skips the city parser, and exceptions are only
 * printed, leaving the handler without a message.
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

/**
 * Loads one page of a city's coupons for DetailForeignActivity, as CityListLoader does for
 * DetailDestinationsActivity: 100 with the city, 101 with a page to append, 110 with the error.
 */
final class DetailLoadTask implements Runnable {

	final DetailForeignActivity activity;
	private int pageNo;
	private int cityId;
	/**
	 * false makes DetailHandler build the adapter from the CityInfo; true makes it append the
	 * items to the current list.
	 */
	private boolean loadMore;

	public DetailLoadTask(DetailForeignActivity activity, int pageNo,
			int cityId, boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.cityId = cityId;
		this.loadMore = loadMore;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", String.valueOf(pageNo));
			parameters.put("city", String.valueOf(cityId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/citylist", parameters);
			// isFailure is checked before parseCityDetail, so a failure body never reaches the
			// city parser.
			if (ResponseParser.isFailure(jsonData)) {
				ApiResult result = ResponseParser.parseErrorResponse(jsonData);
				activity.handler
						.sendMessage(activity.handler.obtainMessage(110, result));
			} else {
				CityInfo cityInfo = ResponseParser.parseCityDetail(jsonData);
				// With loadMore only the items list is sent, which may be null; DetailHandler then
				// leaves page unchanged.
				if (loadMore) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(101, cityInfo.getItems()));
				} else {
					activity.handler.sendMessage(activity.handler.obtainMessage(
							100, cityInfo));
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
