/*
 * Runs UsedFragment's load-more in two steps that share hasMore and isLoading. A scroll that shows
 * the last row arms a load and, on a long enough list, adds a release-to-load footer. The next
 * idle scroll state queues UsedLoadTask for currentPage + 1 and switches the footer to its loading
 * look.
 */
package com.galtevia.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 判断滑动到底部，加载更多
 * 
 */
final class UsedScrollListener implements AbsListView.OnScrollListener {

	final UsedFragment	fragment;

	UsedScrollListener(UsedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleCount, int totalItemCount) {
		if ((firstVisibleItem + visibleCount) == totalItemCount
				&& fragment.hasMore && totalItemCount > 0) {
			fragment.hasMore = false;
			fragment.isLoading = true;
			// The footer appears only when the rows fill the screen, counting 212 per row against
			// screenHeight. For example, 5 rows make 1060, which shows it at a height of 1000 but
			// not at 1280.
			if (fragment.listView.getCount() * 212 >= fragment.screenHeight) {
				fragment.listView.addFooterView(fragment.footerView);
				fragment.footerProgressBar.setVisibility(View.GONE);
				fragment.footerHint.setText(R.string.loosen_load_more);
			}

		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.isLoading = false;
			// 当前页码加一后作为加载更多的页码
			AppState.INSTANCE.executor.execute(new UsedLoadTask(fragment,
					fragment.currentPage + 1, true));
			// On a short list no footer was added, yet these views are still switched.
			fragment.footerProgressBar.setVisibility(View.VISIBLE);
			fragment.footerHint.setText(R.string.loading);
		}
	}

}
