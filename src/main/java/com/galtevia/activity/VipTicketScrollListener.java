/*
 * Pages the ticket list in two steps. onScroll arms a pending load when the last row is visible
 * and canLoadMore is true, and onScrollStateChanged starts MyCodeListTask for the next page once
 * scrolling stops. canLoadMore stays false until VipTicketHandler receives 101 or 102, so only one
 * load runs at a time.
 */
package com.galtevia.activity;

import android.view.View;
import android.widget.AbsListView;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 判断滑动到底部，加载更多
 * 
 */
final class VipTicketScrollListener implements AbsListView.OnScrollListener {

	final VipTicketActivity	activity;

	VipTicketScrollListener(VipTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleCount, int totalItemCount) {
		if ((firstVisibleItem + visibleCount) == totalItemCount
				&& activity.canLoadMore && totalItemCount > 0) {
			activity.canLoadMore = false;
			activity.loadMorePending = true;
			// The footer is added only when the row count times 212 reaches screenHeight; e.g. 5
			// rows give 1060, so with a screenHeight of 1920 no footer is added.
			if (activity.ticketList.getCount() * 212 >= activity.screenHeight) {
				activity.ticketList.addFooterView(activity.footerView);
				activity.footerProgress.setVisibility(View.GONE);
				activity.footerHint.setText(R.string.loosen_load_more);
			}

		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.loadMorePending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.loadMorePending = false;
			// 当前页码加一后作为加载更多的页码
			AppState.INSTANCE.executor.execute(new MyCodeListTask(activity,
					activity.pageIndex + 1, true));
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerHint.setText(R.string.loading);
		}
	}

}
