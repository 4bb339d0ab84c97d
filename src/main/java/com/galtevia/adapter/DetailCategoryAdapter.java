/*
 * Lays out a list of Coupon objects two per row in adpter_detailcategory rows: row n shows item 2n
 * on the left and item 2n+1 on the right. getCount derives the row count and whether the last row
 * is full, and getView relies on those two fields, so it depends on getCount having run against
 * the current list. Each bound half gets a new CategoryClickListener holding its item index, and
 * that listener reads items, activity and source from this adapter.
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
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public final class DetailCategoryAdapter extends BaseAdapter {
	List items;
	Activity activity;
	private ImageLoader loader;
	private int rowCount = 0;
	private ViewGroup.LayoutParams leftLayoutParams;
	private ViewGroup.LayoutParams rightLayoutParams;
	/**
	 * Analytics category and screen name used by CategoryClickListener.
	 */
	String source;
	/**
	 * True when the item count is even, so the last row has a right-hand item.
	 */
	private boolean lastRowFull;

	public DetailCategoryAdapter(Activity theActivity, List theItems,
			ImageLoader loader, String source) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
		this.source = source;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	// two items per row; an odd item count leaves the last row half filled
	@Override
	public int getCount() {
		// For 5 items rowCount is 5 / 2 + 1 = 3 with lastRowFull false; for 4 items it is 2 with
		// lastRowFull true; an empty list gives 0 rows.
		if (items.size() % 2 == 0) {
			rowCount = items.size() / 2;
			lastRowFull = true;
		} else {
			rowCount = items.size() / 2 + 1;
			lastRowFull = false;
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
		DetailCategoryHolder categoryHolder;
		if (convertView == null) {
			categoryHolder = new DetailCategoryHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adpter_detailcategory, null);
			categoryHolder.leftIcon = (ImageView) convertView
					.findViewById(R.id.left_brand_icon);
			categoryHolder.leftName = (TextView) convertView
					.findViewById(R.id.left_brand_name);
			categoryHolder.leftSubtitle = (TextView) convertView
					.findViewById(R.id.left_brandname);
			categoryHolder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.left_layout);

			categoryHolder.rightIcon = (ImageView) convertView
					.findViewById(R.id.right_brand_icon);
			categoryHolder.rightName = (TextView) convertView
					.findViewById(R.id.right_brand_name);
			categoryHolder.rightSubtitle = (TextView) convertView
					.findViewById(R.id.right_brandname);
			categoryHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);
			// Icons are sized only when a row is inflated; with screenWidthPx 360 each is 360 * 11
			// / 24 = 165 wide and 360 * 11 / 32 = 123 high after integer division.
			leftLayoutParams = categoryHolder.leftIcon.getLayoutParams();
			leftLayoutParams.height = AppState.screenWidthPx * 11 / 32;
			leftLayoutParams.width = AppState.screenWidthPx * 11 / 24;
			categoryHolder.leftIcon.setLayoutParams(leftLayoutParams);

			rightLayoutParams = categoryHolder.rightIcon.getLayoutParams();
			rightLayoutParams.height = AppState.screenWidthPx * 11 / 32;
			rightLayoutParams.width = AppState.screenWidthPx * 11 / 24;
			categoryHolder.rightIcon.setLayoutParams(rightLayoutParams);
			convertView.setTag(categoryHolder);
		} else {
			categoryHolder = (DetailCategoryHolder) convertView.getTag();
		}
		Coupon couponLeft = (Coupon) items.get(position * 2);
		loader.displayImage(couponLeft.getImageUrl(), categoryHolder.leftIcon);
		categoryHolder.leftSubtitle.setText(couponLeft.getBrandName());
		categoryHolder.leftName.setText(couponLeft.getTitle());
		categoryHolder.leftLayout
				.setOnClickListener(new CategoryClickListener(this, position * 2));

		// Full last rows and all earlier rows both fill the right half with item position * 2 + 1
		// and make it visible again, since a recycled view may have been the hidden half of an odd
		// last row.
		if (position == rowCount - 1 && lastRowFull) {
			Coupon coupon = (Coupon) items.get(position * 2 + 1);
			loader.displayImage(coupon.getImageUrl(), categoryHolder.rightIcon);
			categoryHolder.rightSubtitle.setText(coupon.getBrandName());
			categoryHolder.rightName.setText(coupon.getTitle());
			categoryHolder.rightLayout.setVisibility(View.VISIBLE);
			categoryHolder.rightLayout
					.setOnClickListener(new CategoryClickListener(this,
							position * 2 + 1));
		} else if (position < rowCount - 1) {
			Coupon coupon = (Coupon) items.get(position * 2 + 1);
			loader.displayImage(coupon.getImageUrl(), categoryHolder.rightIcon);
			categoryHolder.rightSubtitle.setText(coupon.getBrandName());
			categoryHolder.rightName.setText(coupon.getTitle());
			categoryHolder.rightLayout.setVisibility(View.VISIBLE);
			categoryHolder.rightLayout
					.setOnClickListener(new CategoryClickListener(this,
							position * 2 + 1));
		} else if (position == rowCount - 1 && !lastRowFull) {
			// With 5 items, row 2 shows item 4 alone; INVISIBLE rather than GONE keeps the space,
			// so the left item stays at half width.
			categoryHolder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
