/*
 * Scrolls the brand list to the row recorded in brandMap for the selected tab; a tab with no entry
 * leaves the list where it is.
 */
package com.galtevia.fragment;

import android.widget.TabHost;

final class BrandTabChangeListener implements TabHost.OnTabChangeListener {
    final BrandFragment fragment;

    BrandTabChangeListener(final BrandFragment brandFragment) {
        this.fragment = brandFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTabChanged(final String tabId) {
        if (fragment.brandMap.get(tabId) != null) {
            int position = (Integer) fragment.brandMap.get(tabId);
            fragment.brandListView.setSelection(position + 1);
        }
    }

}
