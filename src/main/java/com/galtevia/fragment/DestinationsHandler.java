/*
 * Applies DestinationsLoadTask results on the UI thread. What 100 builds a ForeignCityAdapter over
 * fragment.items and installs the scroll listener. What 101 appends a fetched page and advances
 * page, and 102 only re-enables paging. Each message first removes the loading footer that the
 * scroll listener adds.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;

import com.galtevia.adapter.ForeignCityAdapter;

import java.util.List;

final class DestinationsHandler extends Handler {
    final DestinationsFragment fragment;

    DestinationsHandler(final DestinationsFragment destinationsFragment) {
        super();
        this.fragment = destinationsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        if (fragment.listView.getFooterViewsCount() > 0) {
            fragment.listView.removeFooterView(fragment.footerView);
        }
        switch (msg.what) {
            case 100:
                fragment.adapter = new ForeignCityAdapter(fragment.getActivity(), fragment.items, fragment.listHelper);
                // A footer is present while setAdapter runs and is removed right after, because
                // older ListView versions accept addFooterView only when a footer existed at
                // setAdapter time.
                fragment.listView.addFooterView(fragment.footerView);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.removeFooterView(fragment.footerView);
                fragment.setScrollListener();
                fragment.hideLoading();
                break;

            case 101:
                fragment.hasMore = true;
                fragment.page++;
                // The new page arrives as msg.obj; page grows only when such a page arrives, and
                // hasMore lets the scroll listener ask for the next one.
                fragment.items.addAll((List) msg.obj);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 102:
                fragment.hasMore = true;
                break;
            default:
                break;
        }
    }

}
