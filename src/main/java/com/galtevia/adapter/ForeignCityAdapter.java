/*
 * Binds a list of CityInfo objects to list_item_foreigncity rows, one city per row. getView
 * inflates and sizes a row only when no recycled view is given, caching its views in a
 * ForeignCityHolder kept as the tag. It then fills the name, pinyin name, title and image and
 * attaches a ForeignCityClickListener for that position. The cities and activity fields are
 * package-private because the listener reads them, and the listener sends its analytics through
 * trackEvent.
 */
package com.galtevia.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.CityInfo;
import com.galtevia.tool.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public final class ForeignCityAdapter extends BaseAdapter {
	List cities;
	FragmentActivity activity;
	private ImageLoader loader;
	private ViewGroup.LayoutParams iconLayoutParams;
	private int count = 0;
	private ViewGroup.LayoutParams cityLayoutParams;

	public ForeignCityAdapter(FragmentActivity theActivity, List theCities,
			ImageLoader loader) {
		this.activity = theActivity;
		this.cities = theCities;
		this.loader = loader;
	}

	/**
	 * Sends one analytics event with no value; unlike ProductGridAdapter.trackEvent it does not
	 * change the screen name or send a screen view.
	 */
	public void trackEvent(String category, String action, String label) {
		EasyTracker.getInstance(activity).send(MapBuilder.createEvent(category, action, label, null).build());
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cities == null ? 0 : (count = cities.size());
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForeignCityHolder foreignCityHolder;
		CityInfo cityInfo = (CityInfo) cities.get(position);
		if (convertView == null) {
			foreignCityHolder = new ForeignCityHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_foreigncity, null);
			foreignCityHolder.icon = (ImageView) convertView
					.findViewById(R.id.city_icon);
			foreignCityHolder.name = (TextView) convertView
					.findViewById(R.id.city_name);
			foreignCityHolder.namePy = (TextView) convertView
					.findViewById(R.id.city_namepy);
			foreignCityHolder.title = (TextView) convertView
					.findViewById(R.id.city_title);
			foreignCityHolder.cityLayout = (FrameLayout) convertView
					.findViewById(R.id.city_layout);

			foreignCityHolder.cityRelative = (RelativeLayout) convertView
					.findViewById(R.id.city_relative);
			// Sizes are set only when a row is inflated; recycled rows keep them. With
			// screenWidthPx 360 the icon is 312 wide and 312 / 3 - 9 = 95 high.
			iconLayoutParams = foreignCityHolder.icon.getLayoutParams();
			iconLayoutParams.height = (AppState.screenWidthPx
					- 48) / 3
					- 9;
			iconLayoutParams.width = AppState.screenWidthPx
					- 48;
			foreignCityHolder.icon.setLayoutParams(iconLayoutParams);
			cityLayoutParams = foreignCityHolder.cityRelative.getLayoutParams();
			cityLayoutParams.height = (AppState.screenWidthPx
					- 48) / 3
					- 9;
			// The text panel is 38.2 percent of the icon width: with screenWidthPx 360 that is 312
			// * 382 / 1000 = 119, beside a height of 95 matching the icon.
			cityLayoutParams.width = (AppState.screenWidthPx - 48)
					* 382 / 1000;
			foreignCityHolder.cityRelative.setLayoutParams(cityLayoutParams);
			convertView.setTag(foreignCityHolder);
		} else {
			foreignCityHolder = (ForeignCityHolder) convertView.getTag();
			// recycled row showing another city's image: reset to the placeholder
			if (!cityInfo.getImageUrl().equals(
					(String) foreignCityHolder.icon.getTag())) {
				foreignCityHolder.icon.setImageResource(R.drawable.prepare_drawable);
			}
		}

		foreignCityHolder.name.setText(cityInfo.getName());
		foreignCityHolder.namePy.setText(cityInfo.getNamePinyin());
		foreignCityHolder.title.setText(cityInfo.getTitle());
		// The image is requested on every bind, after any placeholder reset above, so the view
		// ends on the current city's image.
		loader.displayImage(cityInfo.getImageUrl(), foreignCityHolder.icon);

		// A new listener per bind ties the click to this position, replacing the one a recycled
		// row carried.
		foreignCityHolder.cityLayout
				.setOnClickListener(new ForeignCityClickListener(this, position));

		return convertView;
	}
}
