/*
 * Runs off the main thread. It fetches one page of coupons for a keyword and posts the parsed list
 * to the handler of the search screen that created it. The two public constructors differ only in
 * the screen type; both keep just that screen's handler, not the activity.
 */
package com.galtevia.activity;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Searches the coupons by keyword, one page at a time: 100 with the first page, 101 with a page
 * to append, both with the list of coupons.
 */
final class SearchTask implements Runnable {

	final Handler handler;
	private String keyword;
	private int pageNo;
	private boolean loadMore;

	public SearchTask(SearchActivity activity, String keyword, int pageNo,
			boolean loadMore) {
		this(activity.handler, keyword, pageNo, loadMore);
	}

	public SearchTask(SearchHomeActivity activity, String keyword, int pageNo,
			boolean loadMore) {
		this(activity.handler, keyword, pageNo, loadMore);
	}

	private SearchTask(Handler handler, String keyword, int pageNo,
			boolean loadMore) {
		this.handler = handler;
		this.keyword = keyword;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("keyword", keyword);
			// The page number goes as decimal text, e.g. 2 becomes pageno=2.
			parameters.put("pageno", String.valueOf(pageNo));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/search", parameters);
			// When the reply counts as a failure, no message is sent, so the screen hears nothing
			// for this request.
			if (!ResponseParser.isFailure(jsonData)) {
				List goodsItems = ResponseParser.parseGoodsList(jsonData);
				if (loadMore) {
					handler.sendMessage(handler.obtainMessage(101, goodsItems));
				} else {
					handler.sendMessage(handler.obtainMessage(100, goodsItems));
				}
			}
		} catch (InterruptedException e) {
			// The network and parse exceptions are only printed; in these cases the handler gets
			// no message either.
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
