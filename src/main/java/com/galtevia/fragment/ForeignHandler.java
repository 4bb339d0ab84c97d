/*
 * Takes ForeignLoadTask's replies on the main thread. Message 100 builds the adapter from
 * fragment.items, which the task set before sending. Message 101 appends a page that arrives as
 * the message's payload. Message 102 only allows loading again after an append that was empty or
 * failed.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;

import com.galtevia.adapter.ForeignCityAdapter;

import java.util.List;

/**
 * ForeignFragment's replies, as DestinationsHandler handles them for DestinationsFragment.
 */
final class ForeignHandler extends Handler {
    final ForeignFragment fragment;

    ForeignHandler(final ForeignFragment foreignFragment) {
        super();
        this.fragment = foreignFragment;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The loading footer comes off first for every message.
        if (fragment.listView.getFooterViewsCount() > 0) {
            fragment.listView.removeFooterView(fragment.footerView);
        }
        switch (msg.what) {
            case 100:
                // The list comes from fragment.items, not msg.obj; the task assigns it before
                // sending 100.
                fragment.adapter = new ForeignCityAdapter(fragment.getActivity(), fragment.items, fragment.imageLoader);
                fragment.listView.addFooterView(fragment.footerView);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.removeFooterView(fragment.footerView);
                fragment.bindScrollListener();
                fragment.hideLoading();
                break;
            case 101:
                // canLoad lets the next scroll load again, and page advances only here, e.g. from
                // 1 to 2 when a page arrives.
                fragment.canLoad = true;
                fragment.page++;
                fragment.items.addAll((List) msg.obj);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 102:
                fragment.canLoad = true;
                break;
            default:
                break;
        }
    }

}
