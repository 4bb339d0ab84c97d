package com.galtevia.fragment;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

/**
 * HotFragment's load-more, as PromotionsScrollListener does it for PromotionsFragment: reaching
 * the bottom arms it (autoScroll off, loaded on), the next idle scroll state fires it.
 */
final class HotScrollListener implements AbsListView.OnScrollListener {
	final HotFragment fragment;

	HotScrollListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int first, int visible, int total) {
		if (first + visible == total && fragment.autoScroll && total > 0) {
			fragment.autoScroll = false;
			fragment.loaded = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.loaded && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.loaded = false;
			AppState.INSTANCE.executor.execute(new HotLoadTask(fragment, fragment.page + 1, true));
			fragment.listView.addFooterView(fragment.footerView);
		}
	}
}
