package com.galtevia.fragment;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

/**
 * HotFragment's load-more, as PromotionsScrollListener does it for PromotionsFragment: reaching
 * the bottom arms it (hasMore off, loading on), the next idle scroll state fires it.
 */
final class HotScrollListener implements AbsListView.OnScrollListener {
	final HotFragment fragment;

	HotScrollListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int first, int visible, int total) {
		// Reaching the bottom arms at most one load. hasMore comes back with message 101.
		if (first + visible == total && fragment.hasMore && total > 0) {
			fragment.hasMore = false;
			fragment.loading = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.loading = false;
			// Asks for page + 1. The handler advances page only when items arrive. The footer
			// shows until 101 is handled.
			AppState.INSTANCE.executor.execute(new HotLoadTask(fragment, fragment.page + 1, true));
			fragment.listView.addFooterView(fragment.footerView);
		}
	}
}
