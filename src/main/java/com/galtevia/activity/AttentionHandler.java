/*
 * Applies brand-list load results to the attention screen on the UI thread: what 100 shows a first
 * page, 101 appends a further page and 110 reports an error. Case 101 reuses the items list and
 * adapter that case 100 created.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.AttentionBrandAdapter;
import com.galtevia.model.ApiResult;

import java.util.List;

final class AttentionHandler extends Handler {
	final AttentionActivity activity;

	AttentionHandler(AttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Removed for every message, so no finished load leaves the loading row visible.
		if (activity.listView.getFooterViewsCount() > 0) {
			activity.listView.removeFooterView(activity.footerView);
		}
		switch (msg.what) {
		case 100:
			activity.hideProgress();
			activity.items = (List) msg.obj;
			if (activity.items == null || activity.items.size() <= 0) {
				activity.searchHint.setVisibility(View.VISIBLE);
				activity.progressView.setVisibility(View.GONE);
				return;
			}
			activity.adapter = new AttentionBrandAdapter(activity, activity.items,
					activity.pageHelper);
			// Adding the footer before setAdapter lets later page loads add it again on older
			// platform versions; it stays hidden until then.
			activity.listView.addFooterView(activity.footerView);
			activity.listView.setAdapter(activity.adapter);
	        activity.listView.removeFooterView(activity.footerView);
	        activity.listView.setOnScrollListener(activity);
			activity.progressView.setVisibility(View.GONE);
			activity.searchHint.setVisibility(View.GONE);
			break;
		case 101:
			activity.resetHasMore();
			List moreItems = (List) msg.obj;
			// A null batch only resets the more-flag; a non-empty batch advances page by one, and
			// an empty one shows the end notice.
			if (moreItems != null && moreItems.size() > 0) {
				activity.page++;
				activity.items.addAll(moreItems);
				activity.adapter.notifyDataSetChanged();
			} else if (moreItems != null && moreItems.size() == 0) {
				activity.showNoMoreData();
			}

			break;
		case 110:
			activity.resetHasMore();
			activity.progressView.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			activity.handleError(result);
			break;
		}
	}
}
