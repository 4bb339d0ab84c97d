/*
 * Handles a tap in the category popup by restarting the city product list from page 1 for the
 * chosen category.
 */
package com.galtevia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.CategoryItem;

final class DestinationItemClickListener implements AdapterView.OnItemClickListener {

	final DetailDestinationsActivity activity;

	DestinationItemClickListener(DetailDestinationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.showLoading();
		activity.nullHint.setVisibility(View.GONE);
		activity.enableLoadMore();
		// Paging restarts at 1 and the old grid is cleared, so the fresh result, posted as what
		// 100, replaces the list rather than appending to it.
		activity.page = 1;
		activity.categoryId = ((CategoryItem) activity.categories.get(position)).getId();
		if (activity.brandAdapter != null)
			activity.brandAdapter.clear();
		// Logs the tapped category name, trimmed, under the city name.
		activity.trackEvent(activity.cityName, AnalyticsKeys.pressBtn,
				((CategoryItem) activity.categories.get(position)).getName().trim());
		AppState.INSTANCE.executor.execute(new CityListLoader(activity,
				activity.page, activity.cityId, false, activity.categoryId));
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}

}
