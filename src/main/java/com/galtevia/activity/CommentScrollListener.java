/*
 * Starts loading the next comment page when the list is scrolled to its end. onScroll only marks
 * the request by turning hasMore off and loadingMore on, and onScrollStateChanged starts the
 * CommentLoader once scrolling stops, so one pass past the end starts a single load.
 */
package com.galtevia.activity;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

final class CommentScrollListener implements AbsListView.OnScrollListener {
    final MoreCommentActivity activity;
    
    CommentScrollListener(MoreCommentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, items 10 to 19 visible out of 20 gives 10 + 10 == 20; totalItemCount > 0
        // keeps an empty list from loading.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && activity.hasMore && totalItemCount > 0) {
            activity.hasMore = false;
            activity.loadingMore = true;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (activity.loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.loadingMore = false;
            AppState.INSTANCE.executor.execute(new CommentLoader(activity, activity.pageIndex+ 1, activity.commentId, true));
            activity.listView.addFooterView(activity.footerView);
        }
    }
}
