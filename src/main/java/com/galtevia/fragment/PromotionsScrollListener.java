/*
 * Starts a load-more in two steps. onScroll arms it at the last row and clears canLoadMore so a
 * second request cannot be armed. When the scroll state turns idle, PromotionsLoader runs for
 * pageNo + 1 and the footer is shown.
 */
package com.galtevia.fragment;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

final class PromotionsScrollListener implements AbsListView.OnScrollListener {
	final PromotionsFragment fragment;

	PromotionsScrollListener(PromotionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int first,
			int visible, int total) {
		// For example, 4 + 6 == 10 is the bottom; total > 0 skips an empty list, where 0 + 0 == 0.
		if (first + visible == total && fragment.canLoadMore
				&& total > 0) {
			fragment.canLoadMore = false;
			fragment.loadingMore = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (fragment.loadingMore
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.loadingMore = false;
			AppState.INSTANCE.executor.execute(new PromotionsLoader(fragment,
					fragment.pageNo + 1, true, (byte) 0));
			fragment.listView.addFooterView(fragment.footerView);
		}
	}
}
