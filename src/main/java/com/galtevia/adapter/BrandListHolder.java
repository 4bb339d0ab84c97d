/*
 * Caches the container, name, header text and header divider of one recommentbrand_item row for
 * BrandListAdapter.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BrandListHolder
{

    final BrandListAdapter adapter;
    TextView brandName;
    RelativeLayout container;
    TextView index;
    ImageView indexDivider;

    BrandListHolder(BrandListAdapter brandListAdapter)
    {
        super();
        adapter = brandListAdapter;
    }
}
