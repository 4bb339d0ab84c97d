/*
 * Loads more orders in two steps. When the list reaches its last row, onScroll clears hasMore,
 * sets loading and shows the footer with a release hint. When scrolling then comes to rest,
 * onScrollStateChanged starts LoadOrdersTask for page + 1 and switches the footer to a progress
 * view. MyorderHandler's 101 sets hasMore again.
 */
package com.galtevia.activity;

import android.view.View;
import android.widget.AbsListView;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 判断滑动到底部，加载下一页订单
 */
final class OrderScrollListener implements AbsListView.OnScrollListener {

	final MyorderActivity activity;

	OrderScrollListener(MyorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The list is at its end when, e.g., first visible 5 plus 5 visible equals 10 in total; an
		// empty list never triggers.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& activity.hasMore && totalItemCount > 0) {
			activity.hasMore = false;
			activity.loading = true;
			activity.orderList.addFooterView(activity.footerView);
			activity.footerProgress.setVisibility(View.GONE);
			activity.footerHint.setText(R.string.loosen_load_more);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.loading
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.loading = false;
			AppState.INSTANCE.executor.execute(new LoadOrdersTask(activity,
					activity.page + 1, true));
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerHint.setText(R.string.loading);
		}
	}

}
