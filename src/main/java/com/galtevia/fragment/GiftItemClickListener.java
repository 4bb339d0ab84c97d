/*
 * On a tap, reads the Event at that row and parses its title as an integer gift id. It passes the
 * event's subtitle, the press-button key and its type to trackEvent, then opens the shop for that
 * id. A non-numeric title throws before anything is tracked.
 */
package com.galtevia.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.Event;

final class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final GiftPromotionsFragment fragment;

    GiftItemClickListener(final GiftPromotionsFragment giftPromotionsFragment) {
        this.fragment = giftPromotionsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final int gid = Integer.parseInt(((Event) fragment.items.get(position)).getTitle());
        fragment.trackEvent(((Event) fragment.items.get(position)).getSubtitle(), AnalyticsKeys.pressBtn,
                ((Event) fragment.items.get(position)).getType());
        GiftPromotionsFragment.openShop(fragment, gid);
    }

}
