/*
 * Holds the child views of one attention_item row so AttentionBrandAdapter can rebind them without
 * repeated lookups.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AttentionBrandHolder {

    final AttentionBrandAdapter adapter;
    TextView brandName;
    RelativeLayout container;
    TextView count;
    ImageView icon;
    TextView pinyin;

    AttentionBrandHolder(AttentionBrandAdapter attentionBrandAdapter)
    {
        super();
        adapter = attentionBrandAdapter;
    }
}
