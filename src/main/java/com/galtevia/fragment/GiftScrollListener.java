package com.galtevia.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.galtevia.R;
import com.galtevia.common.AppState;

final class GiftScrollListener implements AbsListView.OnScrollListener {
    final GiftPromotionsFragment fragment;

    GiftScrollListener(final GiftPromotionsFragment giftPromotionsFragment) {
        this.fragment = giftPromotionsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // check if we reached the bottom and there are more items
        // if so, show the footer and mark the next page as pending
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && fragment.hasMore && totalItemCount > 0) {
            // hasMore is cleared so the bottom is handled once per page; loading marks the
            // load as pending until scrolling stops.
            fragment.hasMore = false;
            fragment.loading = true;
            // The footer first shows the release hint with no spinner.
            fragment.listView.addFooterView(fragment.footerView);
            fragment.footerProgress.setVisibility(View.GONE);
            fragment.footerHint.setText(R.string.loosen_load_more);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // load items when the scroll stops moving (no fling occurring)
        if (fragment.loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Cleared first so only one request starts per idle state.
            fragment.loading = false;
            // Asks for page + 1; page itself advances in the handler.
            AppState.INSTANCE.executor.execute(new GiftLoadTask(fragment, fragment.page + 1, true));
            // The footer switches to the loading state until the handler removes it.
            fragment.footerProgress.setVisibility(View.VISIBLE);
            fragment.footerHint.setText(R.string.loading);
        }
    }

}
