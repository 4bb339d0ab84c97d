/*
 * Shows one banner image per CategoryItem, sized from the screen width held in AppState. Each
 * getView reuses or inflates a list_category_item row through a CategoryHolder and makes the jump
 * arrow visible. It then rescales the image view's layout params and has the ImageLoader load the
 * item's image into it.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.CategoryItem;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {

	private List items;
	private Activity activity;
	private ImageLoader imageLoader;
	private int count = 0;
	private ViewGroup.LayoutParams layoutParams;

	public CategoryAdapter(Activity activity, List items, ImageLoader imageLoader) {
		this.activity = activity;
		this.items = items;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : (count = items.size());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder holder = null;
		CategoryItem currentEntry = (CategoryItem) items.get(position);

		if (convertView == null) {
			holder = new CategoryHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_category_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.homeImg);
			holder.jumpTip = (ImageView) convertView.findViewById(R.id.jump_tip);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		// Set on every bind, since recycled rows arrive here with whatever state they last had.
		holder.jumpTip.setVisibility(View.VISIBLE);

		// The view's own params object is changed in place and set back so the new size takes
		// effect in layout.
		layoutParams = holder.image.getLayoutParams();
		// Height is 143/360 of the screen width in pixels; a 360 width gives 143, and width 11/12
		// gives 330.
		layoutParams.height = 143 * AppState.screenWidthPx / 360;
		// Multiplying before dividing keeps integer precision: a 1080 px screen gives height
		// 143*1080/360 = 429 and width 11*1080/12 = 990.
		layoutParams.width = 11 * AppState.screenWidthPx / 12;
		holder.image.setLayoutParams(layoutParams);

		imageLoader.displayImage(currentEntry.getImageUrl(), holder.image);
		return convertView;
	}
}
