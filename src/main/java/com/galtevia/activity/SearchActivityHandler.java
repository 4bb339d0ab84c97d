/*
 * Applies SearchActivity's background search results on the handler's thread. Message 100 replaces
 * the results with a first page, and message 101 appends a further page. The page counter advances
 * only when a non-empty page arrives, and load-more is enabled again in both cases.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.ProductGridAdapter;

import java.util.List;

/**
 * Handler for SearchActivity
 */
final class SearchActivityHandler extends Handler {
	
	final SearchActivity activity;

	SearchActivityHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // search results
			SearchActivity.stopLoading(activity);
			activity.results = (List) msg.obj;
			if (activity.results != null && activity.results.size() > 0) {
				activity.hintLayout.setVisibility(View.GONE);
				activity.adapter = new ProductGridAdapter(activity, activity.results,
						activity.imageLoader, activity.source);
				// The footer is added before setAdapter and removed right after it. On older
				// Android versions ListView accepts footers only before an adapter is set, so this
				// order lets the list wrap its adapter for later footer use.
				activity.resultList.addFooterView(activity.footerView);
				activity.resultList.setAdapter(activity.adapter);
				activity.resultList.removeFooterView(activity.footerView);
			} else {
				activity.hintLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 101: // next page of results
			List loadMoreResults = (List) msg.obj;
			if (loadMoreResults != null && loadMoreResults.size() > 0) {
				// A null or empty page leaves the page counter, the results and the adapter as
				// they were.
				activity.page++;
				activity.results.addAll(loadMoreResults);
				activity.adapter.notifyDataSetChanged();
			}
			SearchActivity.enableLoadMore(activity);
			// The footer is removed only when one is present, so the call is skipped when no
			// loading footer was added.
			if (activity.resultList.getFooterViewsCount() > 0)
				activity.resultList.removeFooterView(activity.footerView);
			break;
		}
	}
}
