/*
 * Opens the brand detail screen for one row of BrandListAdapter. It reads the row's label as the
 * numeric brand id and logs a button-press analytics event with the row's unit text. It then
 * starts DetailBrandActivity with the id under the "id" extra and a fade transition.
 */
package com.galtevia.adapter;

import android.content.Intent;
import android.view.View;

import com.galtevia.activity.DetailBrandActivity;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.model.LabeledValue;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public final class BrandItemClickListener implements android.view.View.OnClickListener {

    final BrandListAdapter adapter;
    /**
     * Position captured when getView bound the listener; it indexes the adapter's current list at
     * click time.
     */
    int position;

    public BrandItemClickListener(BrandListAdapter brandListAdapter, int position)
    {
        super();
        adapter = brandListAdapter;
        this.position = position;
    }

    public final void onClick(View view)
    {
        // A label that is not a decimal integer makes parseInt throw, so no event is sent and no
        // screen opens.
        int brandId = Integer.parseInt(((LabeledValue)adapter.brands.get(position)).getLabel());
        EasyTracker.getInstance(adapter.activity).send(MapBuilder.createEvent(AnalyticsKeys.brand, AnalyticsKeys.pressBtn, ((LabeledValue)adapter.brands.get(position)).getUnit(), null).build());
        Intent intent = new Intent(adapter.activity, DetailBrandActivity.class);
        intent.putExtra("id", brandId);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
