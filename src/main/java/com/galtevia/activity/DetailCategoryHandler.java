/*
 * Applies the results of CategoryListLoader on the main thread: 100 replaces the list with a new
 * adapter, 101 appends a page, and 102 shows the empty state. Together these keep the activity's
 * items, adapter, page counter and footer in step.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.DetailCategoryAdapter;

import java.util.List;

final class DetailCategoryHandler extends Handler {

	final DetailCategoryActivity activity;

	DetailCategoryHandler(DetailCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			DetailCategoryActivity.stopLoadingAnimation(activity);
			activity.progressImage.setVisibility(View.GONE);
			List items = (List) msg.obj;
			if (items != null && items.size() > 0) {
				activity.nullHint.setVisibility(android.view.View.GONE);
				activity.items = items;
				activity.adapter = new DetailCategoryAdapter(activity,
						activity.items, activity.helper, activity.title);
				// On older Android versions a ListView accepts footers only if one was added
				// before setAdapter. Adding and then removing it here keeps later footer changes
				// working while paging.
				activity.listView.addFooterView(activity.footerView);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.removeFooterView(activity.footerView);
			} else if (items != null && items.size() == 0) {
				if (activity.adapter != null)
					activity.adapter.clear();
				activity.nullHint.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			List goodsItems = (List) msg.obj;
			if (goodsItems != null) {
				// A null list comes from a failed load-more, so the page advances only when data
				// arrived.
				activity.page = activity.page + 1;
				activity.items.addAll(goodsItems);
				activity.adapter.notifyDataSetChanged();
			}
			DetailCategoryActivity.resetLoadMore(activity);
			activity.progressImage.setVisibility(View.GONE);
			if (activity.listView.getFooterViewsCount() > 0) {
				activity.listView.removeFooterView(activity.footerView);
			}
			break;
		case 102:
			if (activity.adapter != null) {
				activity.adapter.clear();
			}
			DetailCategoryActivity.stopLoadingAnimation(activity);
			activity.showNoMoreData();
			activity.nullHint.setVisibility(View.VISIBLE);
			break;
		}
	}

}
