package com.galtevia.fragment;

import android.widget.AbsListView;

import com.galtevia.common.AppState;

final class DestinationsScrollListener implements AbsListView.OnScrollListener {
    final DestinationsFragment fragment;

    DestinationsScrollListener(final DestinationsFragment destinationsFragment) {
        this.fragment = destinationsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // check if we reached the bottom and there are more items
        // if so, mark the next page as pending
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && fragment.hasMore && totalItemCount > 0) {
            // hasMore is cleared so repeated onScroll calls at the bottom mark only one pending
            // load.
            fragment.hasMore = false;
            fragment.loading = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // load items when the scroll stops moving (no fling occurring)
        if (fragment.loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Cleared before the request so a second idle state cannot start another one.
            fragment.loading = false;
            // page itself moves only when the handler receives 101.
            AppState.INSTANCE.executor.execute(new DestinationsLoadTask(fragment, fragment.page + 1, true));
            // The footer stays until the handler removes it on any reply.
            fragment.listView.addFooterView(fragment.footerView);
        }
    }

}
