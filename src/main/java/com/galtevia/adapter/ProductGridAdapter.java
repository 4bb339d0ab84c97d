/*
 * Lays out Coupon objects two per list_view_item row, with item 2n on the left and item 2n+1 on
 * the right of row n, in the same scheme as DetailCategoryAdapter but with null checks on the
 * list. getCount stores the row count and last-row state that getView reads, so getView depends on
 * getCount having seen the current list. Each half gets a ProductGridClickListener holding its
 * item index; the listener reads items, activity and source here and reports taps through
 * trackEvent.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.tool.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public final class ProductGridAdapter extends BaseAdapter {
	List items;
	Activity activity;

	private ImageLoader loader;
	private int rowCount = 0;


	private ViewGroup.LayoutParams leftLayoutParams;
	private ViewGroup.LayoutParams rightLayoutParams;

	/**
	 * Analytics category that ProductGridClickListener passes to trackEvent.
	 */
	String source;
	/**
	 * True when the item count is even, so the last row has a right-hand item.
	 */
	private boolean lastRowFull;

	public ProductGridAdapter(Activity theActivity, List theItems,
			ImageLoader loader, String source) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
		this.source = source;
	}

	/**
	 * Only a non-empty list is cleared and announced; a null or empty list leaves the view
	 * untouched.
	 */
	public void clear() {
		if (items != null && items.size() > 0) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Sends the event, then sets the tracker's screen name to the label and sends a screen view,
	 * so later hits carry that label as the screen name until it is set again.
	 */
	public void trackEvent(String category, String action, String label) {
		EasyTracker tracker = EasyTracker.getInstance(activity);
		tracker.send(MapBuilder.createEvent(category, action, label, null).build());
		tracker.set(AnalyticsKeys.screenName, label);
		tracker.send(MapBuilder.createAppView().build());
	}

	// two items per row; an odd item count leaves the last row half filled
	@Override
	public int getCount() {
		// A null list leaves rowCount and lastRowFull at their last values, which are 0 and false
		// before any list was seen. For 7 items rowCount is 4 with lastRowFull false.
		if (items != null) {
			if (items.size() % 2 == 0) {
				rowCount = items.size() / 2;
				lastRowFull = true;
			} else {
				rowCount = items.size() / 2 + 1;
				lastRowFull = false;
			}
		}
		return rowCount;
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
		ProductGridHolder holder;

		// The left item of row n is item 2n; row 3 of a 7-item list shows item 6.
		Coupon couponLeft = (Coupon) items.get(position * 2);
		if (convertView == null) {
			holder = new ProductGridHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_view_item, null);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.left_brand_icon);
			holder.leftSubtitle = (TextView) convertView
					.findViewById(R.id.left_brandname);
			holder.leftName = (TextView) convertView
					.findViewById(R.id.left_brand_name);
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.left_layout);

			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.right_brand_icon);
			holder.rightSubtitle = (TextView) convertView
					.findViewById(R.id.right_brandname);
			holder.rightName = (TextView) convertView
					.findViewById(R.id.right_brand_name);
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);
			// Icons are sized only on inflation: with screenWidthPx 360 each is 165 wide and 123
			// high, from integer division of 360 * 11 by 24 and by 32.
			leftLayoutParams = holder.leftIcon.getLayoutParams();
			leftLayoutParams.height = AppState.screenWidthPx * 11 / 32;
			leftLayoutParams.width = AppState.screenWidthPx * 11 / 24;
			holder.leftIcon.setLayoutParams(leftLayoutParams);

			rightLayoutParams = holder.rightIcon.getLayoutParams();
			rightLayoutParams.height = AppState.screenWidthPx * 11 / 32;
			rightLayoutParams.width = AppState.screenWidthPx * 11 / 24;
			holder.rightIcon.setLayoutParams(rightLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ProductGridHolder) convertView.getTag();
		}
		holder.leftSubtitle.setText(couponLeft.getBrandName());
		holder.leftName.setText(couponLeft.getTitle());
		loader.displayImage(couponLeft.getImageUrl(), holder.leftIcon);
		holder.leftLayout
				.setOnClickListener(new ProductGridClickListener(this, position * 2));

		// Both branches fill the right half the same way; setting VISIBLE first matters because a
		// recycled view may have been the hidden half of an odd last row.
		if (position == rowCount - 1 && lastRowFull) {
			holder.rightLayout.setVisibility(View.VISIBLE);

			Coupon couponRight = (Coupon) items.get(position * 2 + 1);
			holder.rightSubtitle.setText(couponRight.getBrandName());
			holder.rightName.setText(couponRight.getTitle());
			loader.displayImage(couponRight.getImageUrl(), holder.rightIcon);
			holder.rightLayout
					.setOnClickListener(new ProductGridClickListener(this,
							position * 2 + 1));
		} else if (position < rowCount - 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);

			Coupon couponRight = (Coupon) items.get(position * 2 + 1);
			holder.rightSubtitle.setText(couponRight.getBrandName());
			holder.rightName.setText(couponRight.getTitle());
			loader.displayImage(couponRight.getImageUrl(), holder.rightIcon);
			holder.rightLayout
					.setOnClickListener(new ProductGridClickListener(this,
							position * 2 + 1));
		} else if (position == rowCount - 1 && !lastRowFull) {
			// INVISIBLE keeps the space, so the lone left item stays at half width.
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
