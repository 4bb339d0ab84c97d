/*
 * Shows a list of Pagination banners as full-width gallery_item images, using each banner's label
 * as both the image URL and the cache key. getView first checks MemoryImageCache: a hit is drawn
 * at once, while a miss starts an ImageLoadTask that is added to a set shared by all tasks of this
 * adapter. The row's tag is its ImageView, and that ImageView's own tag is set to the URL it
 * should show.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.Pagination;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.service.ImageLoadTask;
import com.galtevia.tool.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GalleryAdapter extends BaseAdapter {
	private List items;
	/**
	 * Shared with each ImageLoadTask created in getView.
	 */
	private Set tasks;
	private Activity activity;
	private ImageLoader loader;
	/**
	 * Overwritten on every getView call with the view of the row being bound.
	 */
	private ImageView imageView;
	private ViewGroup.LayoutParams layoutParams;

	public GalleryAdapter(Activity theActivity, List theItems,
			ImageLoader loader) {
		this.activity = theActivity;
		this.items = theItems;
		this.loader = loader;
		tasks = new HashSet();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.gallery_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.home_img);
			layoutParams = imageView.getLayoutParams();
			// The height is three quarters of the screen width: 360 px wide gives 270 px high.
			layoutParams.height = AppState.screenWidthPx * 3 / 4;
			layoutParams.width = AppState.screenWidthPx;
			imageView.setLayoutParams(layoutParams);
			// The row's tag is its ImageView; the URL tags below are set on that ImageView.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		Pagination landingBanner = (Pagination) items.get(position);
		Bitmap bitmap = MemoryImageCache.getInstance().get(landingBanner.getLabel());
		// not cached yet: tag the view with its URL and load it in the background
		if (bitmap == null) {
			imageView.setTag(landingBanner.getLabel());
			ImageLoadTask task = new ImageLoadTask(imageView, activity, tasks);
			tasks.add(task);
			task.execute(landingBanner.getLabel());
		} else if (imageView != null && bitmap != null) {
			// A task still running for the row's earlier banner checks this tag and leaves it be.
			imageView.setTag(landingBanner.getLabel());
			imageView.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
