/*
 * Binds a list of Event objects to adpter_giftpromotion rows, one event per row. getView inflates
 * a row only when no recycled view is given, caching its views in a GiftPromotionHolder stored as
 * the tag, then resizes the image and fills the texts and image on every call. The fields are
 * mapped as the code reads them: subtitle becomes the title, time the price, label the date, and
 * author the image URL passed to ImageLoader.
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
import com.galtevia.common.AppState;
import com.galtevia.model.Event;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public final class GiftPromotionAdapter extends BaseAdapter {
	private List items;
	private FragmentActivity activity;
	private ImageLoader loader;
	private ViewGroup.LayoutParams layoutParams;

	public GiftPromotionAdapter(FragmentActivity theActivity, List theItems,
			ImageLoader loader) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
	}

	@Override
	public int getCount() {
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
		Event event = (Event) items.get(position);
		GiftPromotionHolder giftPromotionHolder;
		if (convertView == null) {
			giftPromotionHolder = new GiftPromotionHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adpter_giftpromotion, null);
			giftPromotionHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.subject_layout);
			giftPromotionHolder.image = (ImageView) convertView
					.findViewById(R.id.product_logo);
			giftPromotionHolder.price = (TextView) convertView
					.findViewById(R.id.product_price);
			giftPromotionHolder.title = (TextView) convertView
					.findViewById(R.id.product_title);
			giftPromotionHolder.date = (TextView) convertView
					.findViewById(R.id.product_date);
			convertView.setTag(giftPromotionHolder);
		} else {
			giftPromotionHolder = (GiftPromotionHolder) convertView.getTag();
		}
		// Resizing runs on every bind, not only on inflation; with screenWidthPx 360 the image is
		// 360 * 23 / 24 = 345 wide and 360 * 23 / 32 = 258 high.
		layoutParams = giftPromotionHolder.image.getLayoutParams();
		layoutParams.height = AppState.screenWidthPx * 23 / 32;
		layoutParams.width = AppState.screenWidthPx * 23 / 24;
		giftPromotionHolder.image.setLayoutParams(layoutParams);
		giftPromotionHolder.title.setText(event.getSubtitle());
		// The price text is a fixed prefix character followed by the event's time value.
		giftPromotionHolder.price.setText("\uffe5" + event.getTime());
		giftPromotionHolder.date.setText(event.getLabel());
		loader.displayImage(event.getAuthor(), giftPromotionHolder.image);
		return convertView;
	}

}
