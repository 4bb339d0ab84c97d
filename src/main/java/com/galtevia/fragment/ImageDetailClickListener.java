/*
 * Passes any click on its view to ImageDetailFragment.openAlbum for the fragment it was built
 * with; the clicked view is not used.
 */
package com.galtevia.fragment;

import android.view.View;

final class ImageDetailClickListener implements View.OnClickListener {
    final ImageDetailFragment fragment;

    ImageDetailClickListener(final ImageDetailFragment imageDetailFragment) {
        this.fragment = imageDetailFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        ImageDetailFragment.openAlbum(fragment);
    }
}
