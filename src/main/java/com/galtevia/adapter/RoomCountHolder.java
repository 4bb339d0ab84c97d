/*
 * Public holder caching the count label and tick icon of one room count row.
 */
package com.galtevia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RoomCountHolder {

    public TextView roomCount;
    public ImageView selectedIcon;
    final RoomCountAdapter adapter;

    public RoomCountHolder(RoomCountAdapter roomCountAdapter)
    {
        super();
        adapter = roomCountAdapter;
    }

}
