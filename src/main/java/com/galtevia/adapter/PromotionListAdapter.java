/*
 * Makes one adpter_promotion row per EventInfo, with its title and its picture, which the given
 * ImageLoader puts into the row's ImageView. Rows handed back by the list are reused.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.EventInfo;
import com.galtevia.tool.ImageLoader;

import java.util.List;

/**
 * List adapter for subject rows: the subject's picture and its name.
 */
public final class PromotionListAdapter extends BaseAdapter {
	private List items;
	private Activity activity;
	private ImageLoader loader;

	public PromotionListAdapter(Activity theActivity, List theItems,
			ImageLoader loader) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows; e.g. 3 items give 3.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list must hold EventInfo objects, or this cast throws.
		EventInfo event = (EventInfo) items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adpter_promotion, null);
		}
		((TextView) convertView.findViewById(R.id.promotion_title))
				.setText(event.getTitle());
		// The image is set on every bind, so a reused row asks for this item's picture and not the
		// previous one's.
		loader.displayImage(event.getImageUrl(),
				(ImageView) convertView.findViewById(R.id.promotion_image));
		return convertView;
	}

}
