/*
 * Runs NotUsedFragment's load-more in two steps that share canLoad and needsReload. A scroll that
 * shows the last row arms a load and, on a long enough list, adds a release-to-load footer. The
 * next idle scroll state queues NotUsedLoadTask for page + 1 and switches the footer to its
 * loading look.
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
final class NotUsedScrollListener implements AbsListView.OnScrollListener {

	final NotUsedFragment	fragment;

	NotUsedScrollListener(NotUsedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleCount, int totalItemCount) {
		if ((firstVisibleItem + visibleCount) == totalItemCount
				&& fragment.canLoad && totalItemCount > 0) {
			fragment.canLoad = false;
			fragment.needsReload = true;
			// The footer appears only when the rows fill the screen, counting 212 per row against
			// screenHeight. For example, 5 rows make 1060, which shows it at a height of 1000 but
			// not at 1280.
			if (fragment.listView.getCount() * 212 >= fragment.screenHeight) {
				fragment.listView.addFooterView(fragment.footerView);
				fragment.progressBar.setVisibility(View.GONE);
				fragment.hintText.setText(R.string.loosen_load_more);
			}

		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.needsReload && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.needsReload = false;
			// 当前页码加一后作为加载更多的页码
			AppState.INSTANCE.executor.execute(new NotUsedLoadTask(fragment,
					fragment.page + 1, true));
			// On a short list no footer was added, yet these views are still switched.
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.hintText.setText(R.string.loading);
		}
	}

}
