/*
 * Builds the page and category query, fetches it on the thread that calls run, parses the reply
 * into a list of events and posts it to the activity's handler. categoryId is read from the
 * activity when the task runs, not when it is built.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Loads a page of one category's subjects for CategoryPromotionsActivity, as the subject tab's
 * SubjectListTask does: 100 with the first page, 101 with a page to append.
 */
final class SubjectListTask implements Runnable {

	final CategoryPromotionsActivity activity;

	private int pageNo;

	private boolean loadMore;

	public SubjectListTask(CategoryPromotionsActivity activity, int pageNo,
			boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The numbers are joined to empty strings to make text, e.g. page 3 and category 12
			// become pageno=3 and category=12.
			params.put("pageno", "" + pageNo);
			params.put("category", "" + activity.categoryId);
			String response = HttpClient.get("http://mapi.shop.example/subject/list",
					params);
			final List items = ResponseParser.parseEventList(response);

			// A null list from the parser sends no message, while an empty list is still sent.
			if (items != null) {
				if (loadMore) {
					activity.handler.sendMessage(activity.handler.obtainMessage(
							101, items));
				} else {
					activity.handler.sendMessage(activity.handler.obtainMessage(100, items));
				}
			}
		} catch (InterruptedException e) {
			// The caught exceptions are only printed, and no message reaches the handler.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}

}
