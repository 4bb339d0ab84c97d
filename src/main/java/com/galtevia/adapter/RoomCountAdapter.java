/*
 * Offers a fixed choice of room counts from 1 to 16 and marks selected rows with a tick. initData
 * builds the 16 labels and a selection map keyed by row index, with every entry false. getView
 * shows each label and shows or hides the tick according to that map. Selection lives in a static
 * map, so any code can flip an entry and the tick follows on the next redraw.
 */
package com.galtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomCountAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it, and each new adapter replaces it with a fresh all-false
     * map. Keys are Integer positions 0 to 15, values Boolean.
     */
    public static Map selected;
    private List items;
    private LayoutInflater inflater;

    public RoomCountAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        initData();
    }

    private void initData()
    {
        items = new ArrayList();
        for(int i = 0;i<16; i++){
            Map map = new HashMap();
            // The label is the 1-based count followed by a fixed suffix character, so row 0 reads
            // 1 plus the suffix and row 15 reads 16 plus the suffix.
            map.put("count", (i + 1) + "\u95f4");
            items.add(map);
        }

        selected = new HashMap();
        // Every position gets an entry, so the Boolean cast and unboxing in getView never meet a
        // missing key.
        for(int j = 0; j < items.size(); j++){
            selected.put(Integer.valueOf(j), Boolean.valueOf(false));
        }
    }

    public final int getCount()
    {
        // Always 16, since the list is built once and never changed here.
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup)
    {
        RoomCountHolder roomCountHolder;
        if(view == null){
            roomCountHolder = new RoomCountHolder(this);
            view = inflater.inflate(R.layout.roomcount_item, null);
            roomCountHolder.roomCount = (TextView)view.findViewById(R.id.roomCount);
            roomCountHolder.selectedIcon = (ImageView)view.findViewById(R.id.selected);
            view.setTag(roomCountHolder);
        } else {
            roomCountHolder = (RoomCountHolder)view.getTag();
        }
        roomCountHolder.roomCount.setText(((Map)items.get(i)).get("count").toString());
        // The tick shows on selected rows only.
        if(((Boolean)selected.get(Integer.valueOf(i))).booleanValue())
            roomCountHolder.selectedIcon.setVisibility(View.VISIBLE);
        else
            roomCountHolder.selectedIcon.setVisibility(View.GONE);
        return view;
    }

}
