/*
 * Fills list_item_brand rows from Config entries: it shows or hides the remainder count, formats
 * the end date and asks the given ImageLoader to put the picture in the row's icon. A null list
 * shows no rows.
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
import com.galtevia.model.Config;
import com.galtevia.tool.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A merchant's coupons, one row each as BrandAdapter shows them. The entries are Config slots
 * (see ResponseParser.parseShopDetail): title = name, subtitle = pic, note = end date in seconds,
 * height = count.
 */
public final class MerchantAdapter extends BaseAdapter {
	private List items;
	private Activity activity;
	private ImageLoader loader;

	public MerchantAdapter(Activity activity, List items, ImageLoader loader) {
		this.activity = activity;
		this.items = items;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		// note holds the end date in seconds as text; the code below appends "000" to get
		// milliseconds, e.g. "1500000000" becomes 1500000000000L, before formatting it as
		// "yyyy-MM-dd".
		Config item = (Config) items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_brand, null);
		}
		// A count of 0 hides the remainder block, and any other count shows it as text, e.g. 5
		// shows "5". Rows are reused, so both branches set the visibility; a block hidden for an
		// earlier row would otherwise stay hidden.
		if (item.getHeight() == 0) {
			convertView.findViewById(R.id.remainder_layout).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.remainder_layout).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.remainder)).setText(item.getHeight() + "");
		}
		((TextView) convertView.findViewById(R.id.titlename)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.expires)).setText(new SimpleDateFormat(
				"yyyy-MM-dd").format(Long.parseLong(item.getNote() + "000")));
		// The image is requested again on every bind, so a reused row asks for this entry's
		// picture.
		loader.displayImage(item.getSubtitle(), (ImageView) convertView.findViewById(R.id.brand_icon));
		return convertView;
	}
}
