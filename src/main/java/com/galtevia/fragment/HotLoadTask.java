/*
 * Fetches one page of goods for HotFragment on an executor thread and posts the outcome to the
 * fragment's handler. With append set, it posts the page as message 101. Otherwise it stores the
 * page in fragment.items, fetches the banner list into fragment.galleryItems, and posts 100 only
 * when the banners parsed. A failure answer is parsed into an ApiResult and posted as 110. Each of
 * the four caught exceptions posts an empty 101 or 110, depending on the mode.
 */
package com.galtevia.fragment;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * One page of goods for HotFragment, and the slider with the first page, as PromotionsLoader
 * fetches them for PromotionsFragment.
 */
final class HotLoadTask implements Runnable {
	final HotFragment fragment;

	private int pageNo;

	/**
	 * True for load-more pages, which reach the fragment only through the handler. False for the
	 * first load, which writes the fragment's fields directly from this worker thread.
	 */
	private boolean append;

	HotLoadTask(HotFragment fragment, int pageNo, boolean append) {
		this.fragment = fragment;
		this.pageNo = pageNo;
		this.append = append;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageno", "" + pageNo);
			String responseString = HttpClient.get("http://mapi.shop.example/code/listindex", params);
			// A null response posts no message at all.
			if (responseString != null) {
				if (!ResponseParser.isFailure(responseString)) {
					List items = ResponseParser.parseGoodsList(responseString);
					if (items != null) {
						if (append) {
							fragment.handler.sendMessage(fragment.handler.obtainMessage(101, items));
						} else {
							// Written from the worker thread before message 100 is sent, so the
							// handler sees the list once the message arrives.
							fragment.items = items;
							Map<String, String> galleryParams = new HashMap<String, String>();
							galleryParams.put("name", "index");
							String galleryString = HttpClient.get("http://mapi.shop.example/slider/listbyname",
									galleryParams);
							fragment.galleryItems = ResponseParser.parseBannerList(galleryString);
							// If the banners do not parse, no message follows, although
							// fragment.items has already been replaced.
							if (fragment.galleryItems != null)
								fragment.handler.sendEmptyMessage(100);
						}
					}
				} else {
					ApiResult result = ResponseParser.parseErrorResponse(responseString);
					fragment.handler.sendMessage(fragment.handler.obtainMessage(110, result));
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The empty 101 carries no list, which the handler treats as an empty page while it
			// still clears the footer.
			fragment.handler.sendEmptyMessage(append ? 101 : 110);
		} catch (ExecutionException e) {
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(append ? 101 : 110);
		} catch (TimeoutException e) {
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(append ? 101 : 110);
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(append ? 101 : 110);
		}
	}
}
