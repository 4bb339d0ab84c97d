/*
 * Handles a tap on one brand entry. It looks up the BrandItem at the stored position in the
 * fragment's products list and records an analytics event with the brand name. It then opens
 * DetailBrandActivity with a fade transition.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.view.View;

import com.galtevia.activity.DetailBrandActivity;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.BrandItem;
import com.google.analytics.tracking.android.MapBuilder;

/** Opens the detail page of the clicked brand. */
final class BrandItemClickListener implements View.OnClickListener {
    final BrandFragment fragment;

    /**
     * Index into fragment.products, fixed when the listener is built; the list must still hold an
     * item there when the click arrives.
     */
    int position;

    public BrandItemClickListener(final BrandFragment brandFragment, final int position) {
        this.fragment = brandFragment;
        this.position = position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The id is parsed from its string form first, so a non-numeric id throws
        // NumberFormatException before tracking or navigation happen.
        int id = Integer.parseInt(((BrandItem) fragment.products.get(position)).getId());
        
        com.google.analytics.tracking.android.EasyTracker.getInstance(fragment.getActivity()).send(MapBuilder.createEvent(AnalyticsKeys.brand, AnalyticsKeys.pressBtn,
                ((BrandItem) fragment.products.get(position)).getName(), null).build());
        
        Intent intent = new Intent(fragment.getActivity(), DetailBrandActivity.class);
        intent.putExtra("id", id);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
    }
}
