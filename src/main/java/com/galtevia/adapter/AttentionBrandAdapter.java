/*
 * Fills a list with one row per AttentionBrand, showing its name, pinyin text, count and image.
 * getView inflates an attention_item row only when no recycled row is offered. It caches the row's
 * child views in an AttentionBrandHolder stored as the view tag, then rebinds every field on each
 * call so a reused row keeps no earlier brand's text. The image address goes to the shared
 * ImageLoader, which fills the icon view.
 */
package com.galtevia.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.AttentionBrand;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public final class AttentionBrandAdapter extends BaseAdapter {

    /**
     * Raw list whose elements getView casts to AttentionBrand; a null list reports zero rows.
     */
    private List brands;
    private FragmentActivity activity;
    private ImageLoader imageLoader;

    public AttentionBrandAdapter(FragmentActivity activity, List brands, ImageLoader imageLoader)
    {
        this.activity = activity;
        this.brands = brands;
        this.imageLoader = imageLoader;
    }

    public final int getCount()
    {
        return brands != null ? brands.size() : 0;
    }

    public final Object getItem(int i)
    {
        // No bounds check here, so an index outside the list throws from the list itself.
        return brands.get(i);
    }

    public final long getItemId(int i)
    {
        // The position doubles as the row id, so ids move when items are added or removed.
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup)
    {
        AttentionBrand attentionBrand = (AttentionBrand) brands.get(i);
        AttentionBrandHolder attentionBrandHolder;
        if (view == null)
        {
            attentionBrandHolder = new AttentionBrandHolder(this);
            view = LayoutInflater.from(activity).inflate(R.layout.attention_item, null);
            attentionBrandHolder.icon = (ImageView) view.findViewById(R.id.attentionbrand_img);
            attentionBrandHolder.brandName = (TextView) view.findViewById(R.id.attention_name);
            attentionBrandHolder.pinyin = (TextView) view.findViewById(R.id.attention_py);
            attentionBrandHolder.count = (TextView) view.findViewById(R.id.attention_count);
            attentionBrandHolder.container = (RelativeLayout) view.findViewById(R.id.attention_relative);
            view.setTag(attentionBrandHolder);
        } else
        {
            // The tag set when the row was first inflated is this row's holder.
            attentionBrandHolder = (AttentionBrandHolder) view.getTag();
        }
        attentionBrandHolder.brandName.setText(attentionBrand.getName());
        attentionBrandHolder.pinyin.setText(attentionBrand.getPinyin());
        attentionBrandHolder.count.setText(attentionBrand.getCount());
        imageLoader.displayImage(attentionBrand.getImageUrl(), attentionBrandHolder.icon);
        return view;
    }
}
