/*
 * Binds a list of Coupon objects to list_item_brand rows, one coupon per row. getView inflates a
 * row only when the ListView passes no recycled view, caches its child views in a BrandHolder
 * stored as the view's tag, and on every call refills the title, expiry date, remaining count and
 * image through the shared ImageLoader. getCount reports 0 for a null list; getItem and getView
 * index the list directly, so positions must stay below getCount.
 */
package com.galtevia.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.Coupon;
import com.galtevia.tool.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public final class BrandAdapter extends BaseAdapter {
	private List items;
	private FragmentActivity activity;
	private ImageLoader loader;
	private int count = 0;
	private String dateText;
	private SimpleDateFormat dateFormat;

	public BrandAdapter(FragmentActivity theActivity, List theItems,
			ImageLoader loader) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : (count = items.size());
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
		BrandHolder brandHolder;
		Coupon coupon = (Coupon) items.get(position);
		// A new formatter is built for each row; it formats in the device's default time zone, so
		// the day shown can differ between zones.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// the expiry time is given in seconds; appending "000" makes it milliseconds
		dateText = dateFormat.format(Long.parseLong(coupon.getEndDate() + "000"));
		if (convertView == null) {
			brandHolder = new BrandHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_brand, null);
			brandHolder.icon = (ImageView) convertView
					.findViewById(R.id.brand_icon);
			brandHolder.title = (TextView) convertView
					.findViewById(R.id.titlename);
			brandHolder.remainder = (TextView) convertView
					.findViewById(R.id.remainder);
			brandHolder.expires = (TextView) convertView
					.findViewById(R.id.expires);
			convertView.setTag(brandHolder);
			brandHolder.remainderLayout = (LinearLayout) convertView
					.findViewById(R.id.remainder_layout);
		} else {
			brandHolder = (BrandHolder) convertView.getTag();
		}
		// A remainder of 0 hides the whole remainder block with GONE so it takes no space; the
		// else branch must set VISIBLE again because a recycled row may have been hidden for an
		// earlier coupon.
		if (coupon.getRemainder() == 0) {
			brandHolder.remainderLayout.setVisibility(View.GONE);
		} else {
			brandHolder.remainderLayout.setVisibility(View.VISIBLE);
			// String concatenation turns the number into text before it reaches setText.
			brandHolder.remainder.setText(coupon.getRemainder() + "");
		}
		brandHolder.title.setText(coupon.getTitle());
		brandHolder.expires.setText(dateText);
		loader.displayImage(coupon.getImageUrl(), brandHolder.icon);
		return convertView;
	}
}
