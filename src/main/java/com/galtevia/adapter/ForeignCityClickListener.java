/*
 * Handles a tap on a foreign city row: it logs an analytics event under the destinations category
 * labelled with the city's pinyin name, then opens DetailDestinationsActivity with the city's id
 * and display name as extras and a fade transition.
 */
package com.galtevia.adapter;

import android.content.Intent;
import android.view.View;

import com.galtevia.activity.DetailDestinationsActivity;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.CityInfo;

final class ForeignCityClickListener implements View.OnClickListener {
	int position;
	final ForeignCityAdapter adapter;

	public ForeignCityClickListener(ForeignCityAdapter theAdapter,
			int thePosition) {
		adapter = theAdapter;
		position = thePosition;
	}

	@Override
	public void onClick(View view) {

		String cityId = ((CityInfo) adapter.cities.get(position)).getId();

		adapter.trackEvent(
				AnalyticsKeys.destinations,
				AnalyticsKeys.pressBtn,
				((CityInfo) adapter.cities.get(position)).getNamePinyin());

		// An English language setting shows the pinyin name; any other language gets the native
		// name.
		String cityName = AppState.INSTANCE.language.equals("en") ? ((CityInfo) adapter.cities.get(position))
				.getNamePinyin() : ((CityInfo) adapter.cities.get(position)).getName();

		Intent intent = new Intent(adapter.activity,
				DetailDestinationsActivity.class);
		intent.putExtra("id", cityId);
		intent.putExtra("cityname", cityName);
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
