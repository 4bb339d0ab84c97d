/*
 * Pages ForeignFragment's list in two steps that share the fragment's canLoad and loading flags. A
 * scroll that shows the last row arms a load, and the next idle scroll state queues
 * ForeignLoadTask for page + 1 and adds the footer. The request therefore goes out once the fling
 * has settled, not on every onScroll call.
 */
package com.galtevia.fragment;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

/**
 * ForeignFragment's load-more, as DestinationsScrollListener does it for DestinationsFragment.
 */
final class ForeignScrollListener implements AbsListView.OnScrollListener {
    final ForeignFragment fragment;

    ForeignScrollListener(final ForeignFragment foreignFragment) {
        this.fragment = foreignFragment;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // The last row shows when first plus visible equals the total, e.g. 10 + 5 == 15. Clearing
        // canLoad at once keeps the many onScroll calls of one fling from arming twice, and total
        // > 0 skips an empty list.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && fragment.canLoad && totalItemCount > 0) {
            fragment.canLoad = false;
            fragment.loading = true;
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (fragment.loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.loading = false;
            // The page number is not advanced here; the load asks for page + 1 and page keeps its
            // value.
            AppState.INSTANCE.executor.execute(new ForeignLoadTask(fragment, fragment.page + 1, true));
            fragment.listView.addFooterView(fragment.footerView);
        }
    }

}
