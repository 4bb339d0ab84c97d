/*
 * Reacts on the creating thread's looper to what 100 from CategoryLoadTask. It builds a
 * CategoryAdapter over the fragment's categories and image loader, attaches it to the list and
 * hides the progress view. Other codes are ignored.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;

import com.galtevia.adapter.CategoryAdapter;

final class CategoryHandler extends Handler {
    final CategoryFragment fragment;

    CategoryHandler(final CategoryFragment categoryFragment) {
        super();
        this.fragment = categoryFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100:
                fragment.categoryAdapter = new CategoryAdapter(fragment.getActivity(), fragment.categories, fragment.imageLoader);
                fragment.listView.setAdapter(fragment.categoryAdapter);
                fragment.hideProgress();
                break;
            default:
                break;
        }
    }
}
