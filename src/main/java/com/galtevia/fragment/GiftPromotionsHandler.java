/*
 * Applies GiftLoadTask results on the UI thread. What 100 replaces fragment.items with the
 * delivered list; when that list has items it builds the adapter and scroll listener, otherwise it
 * shows the empty hint. What 101 re-enables paging and appends a non-empty page, or shows a toast
 * for an empty one; a null list changes nothing. Every message first removes the load-more footer
 * that GiftScrollListener adds.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.GiftPromotionAdapter;

import java.util.List;

final class GiftPromotionsHandler extends Handler {
    final GiftPromotionsFragment fragment;

    GiftPromotionsHandler(final GiftPromotionsFragment giftPromotionsFragment) {
        super();
        this.fragment = giftPromotionsFragment;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (fragment.listView.getFooterViewsCount() > 0) {
            fragment.listView.removeFooterView(fragment.footerView);
        }
        switch (msg.what) {
            case 100:
                fragment.items = (List) msg.obj;
             
                if (fragment.items != null && fragment.items.size() > 0) {
                    fragment.adapter = new GiftPromotionAdapter(fragment.getActivity(), fragment.items, fragment.listHelper);
                    fragment.listView.addFooterView(fragment.footerView);
                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.listView.removeFooterView(fragment.footerView);
                    fragment.setScrollListener();
                    // With a single item the footer is hidden, so one result shows no load-more
                    // row.
                    if (fragment.items.size() < 2) {
                        fragment.footerView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty or missing first page shows the empty hint instead of a list.
                    fragment.emptyHint.setVisibility(View.VISIBLE);
                }
                fragment.hideLoading();
                break;
            case 101:
                fragment.hasMore = true;
                List gifts = (List) msg.obj;
                if (gifts != null && gifts.size() > 0) {
                    // page advances only for a page that brought items, so after a failed request
                    // the next load asks for the same page again.
                    fragment.page++;
                    fragment.items.addAll(gifts);
                    fragment.adapter.notifyDataSetChanged();
                } else if (gifts != null && gifts.size() == 0) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
