/*
 * Forwards a tap on a category row to CategoryFragment.onCategoryClicked with the row position,
 * leaving the view and row id unused.
 */
package com.galtevia.fragment;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryFragment fragment;

    CategoryItemClickListener(final CategoryFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.onCategoryClicked(position);
    }

}
