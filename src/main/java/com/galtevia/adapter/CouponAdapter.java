/*
 * Lists coupons as rows with a brand icon, title and formatted expiry date, each taken from an
 * Item. The name is the title, the hint the expiry time and the label the icon address. getView
 * computes the date string first, then reuses or inflates a list_item_coupons row via a
 * CouponHolder and fills it. clearCoupons empties the caller's list in place and tells the view to
 * redraw.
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
import com.galtevia.model.Item;
import com.galtevia.tool.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public final class CouponAdapter extends BaseAdapter {
	private List coupons;
	private Activity activity;
	private ImageLoader imageLoader;
	private int count = 0;
	private SimpleDateFormat dateFormat;
	private String date;
	
	/**
	 * Clears the same list object passed to the constructor, so the caller's list is emptied too.
	 */
	public void clearCoupons() {
		coupons.clear();
		this.notifyDataSetChanged();
	}

	public CouponAdapter(Activity activity, List coupons, ImageLoader imageLoader) {
		this.activity = activity;
		this.coupons = coupons;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : (count = coupons.size());
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponHolder holder = null;
		Item coupon = (Item) coupons.get(position);
		// Date only, in the default time zone: hint "86400" becomes 86400000 ms, one day after the
		// epoch. A non-numeric hint makes parseLong throw.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The expiry time is given in seconds.
		date = dateFormat.format(Long.parseLong(coupon.getHint() + "000"));
		
		if (convertView == null) {
			holder = new CouponHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_coupons, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.brand_icon);
			holder.title = (TextView) convertView.findViewById(R.id.titlename);
			holder.expiresTip = (TextView) convertView.findViewById(R.id.expires_tip);
			holder.expires = (TextView) convertView.findViewById(R.id.expires);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}

		holder.title.setText(coupon.getName());
		// Read from resources on each bind, so it follows the current locale.
		holder.expiresTip.setText(activity.getResources().getString(R.string.expires));
		holder.expires.setText(date);

		imageLoader.displayImage(coupon.getLabel(), holder.icon);
		return convertView;
	}
}
