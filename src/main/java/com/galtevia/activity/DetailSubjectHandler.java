/*
 * Applies SubjectLoader results for DetailSubjectActivity on the main thread. Case 100 builds a
 * new product grid or shows the empty hint, 101 appends the next page and re-enables loading, and
 * 110 hands the error to handleError.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.model.ApiResult;

import java.util.List;

final class DetailSubjectHandler extends Handler {

	final DetailSubjectActivity activity;

	DetailSubjectHandler(DetailSubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.hideLoading();
			List items = (List) msg.obj;
			activity.progressImage.setVisibility(View.GONE);
			if (items != null && items.size() > 0) {
				activity.items = items;
				activity.brandAdapter = new ProductGridAdapter(activity,
						activity.items, activity.imageHelper, activity.subjectName);
				// The footer is added before setAdapter so the list can show it later while
				// paging, then removed at once.
				activity.listView.addFooterView(activity.footerView);
				activity.listView.setAdapter(activity.brandAdapter);
				activity.listView.removeFooterView(activity.footerView);
			} else {
				if (items != null && items.size() == 0) {
					activity.nullHint.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 101:
			List moreItems = (List) msg.obj;
			// Only a non-null page advances the counter. The footer is removed and loading is
			// re-enabled either way.
			if (moreItems != null) {
				activity.page = activity.page + 1;
				activity.items.addAll(moreItems);
				activity.brandAdapter.notifyDataSetChanged();
			}
			activity.enableLoadMore();
			activity.progressImage.setVisibility(View.GONE);
			if (activity.listView.getFooterViewsCount() > 0) {
				activity.listView.removeFooterView(activity.footerView);
			}
			break;
		case 110:
			activity.progressImage.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			activity.handleError(result);
			break;
		}
	}

}
