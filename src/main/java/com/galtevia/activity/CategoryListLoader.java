/*
 * Requests one page of category goods on a worker thread, filtered by letter and category, and
 * posts the outcome to DetailCategoryActivity's handler. A first load posts what 100 with the
 * list, which replaces the shown items. A load-more posts what 101, which appends them and
 * advances the page. A false status posts 102, which clears the list and shows the empty hint.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class CategoryListLoader implements Runnable {

	final DetailCategoryActivity activity;
	private String letter;
	private int pageNo;
	/**
	 * Chooses between the replace (100) and append (101) message codes.
	 */
	private boolean loadMore;
	private int categoryId;

	public CategoryListLoader(DetailCategoryActivity activity, String letter,
			int pageNo, int categoryId, boolean loadMore) {
		this.activity = activity;
		this.letter = letter;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
		this.categoryId = categoryId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("letter", letter);
			parameters.put("pageno", String.valueOf(pageNo));
			parameters.put("category", String.valueOf(categoryId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/categorylist",
					parameters);
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.getBoolean("status")) {
				List goodsItems = ResponseParser
						.parseCodeGoodsList(jsonData);
				if (loadMore) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(101, goodsItems));
				} else {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(100, goodsItems));
				}
			} else {
				activity.handler.sendEmptyMessage(102);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// On failure a load-more posts 101 with no list, so the handler re-enables loading
			// without advancing the page. A first load posts 102 to show the empty state.
			activity.handler.sendEmptyMessage(loadMore ? 101 : 102);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 102);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 102);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 102);
		}
	}

}
