/*
 * Loads the category list on a worker thread, stores it in the activity and then posts what 133,
 * which DetailDestinationsHandler uses to build the popup filter adapter.
 */
package com.galtevia.activity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class CategoryListFetcher implements Runnable {

	final DetailDestinationsActivity activity;

	public CategoryListFetcher(DetailDestinationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			String json = HttpClient
					.get("http://mapi.app.example/category/list");
			activity.categories = ResponseParser.parseCategoryList(json);
			activity.handler.sendEmptyMessage(133);
		} catch (InterruptedException e) {
			// Failures still post 133 so the popup adapter is built, and categories keeps whatever
			// value it had before.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(133);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(133);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(133);
		}
	}

}
