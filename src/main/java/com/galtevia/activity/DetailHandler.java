package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.CityInfo;

import java.util.List;

/**
 * DetailForeignActivity's results, as DetailDestinationsHandler handles them for
 * DetailDestinationsActivity.
 */
final class DetailHandler extends Handler {

	final DetailForeignActivity activity;

	DetailHandler(DetailForeignActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			DetailForeignActivity.hideLoading(activity);
			CityInfo cityInfo = (CityInfo) msg.obj;
			List items = cityInfo.getItems();
			if (cityInfo.getImageUrl() != null && !cityInfo.getImageUrl().equals("")) {
				activity.pageTracker.displayImage(cityInfo.getImageUrl(),
						activity.headImage);
			}
			if (items != null && items.size() > 0) {
				activity.items = items;
				activity.adapter = new ProductGridAdapter(activity,
						activity.items, activity.pageTracker,
						activity.getIntent().getStringExtra("cityname"));
				activity.detailListView.addFooterView(activity.footerView);
				activity.detailListView.addHeaderView(activity.headView);
				activity.detailListView.setAdapter(activity.adapter);
				activity.detailListView.removeFooterView(activity.footerView);
			} else if (items != null && items.size() == 0) {
				activity.nullHint.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			List items2 = (List) msg.obj;
			if (items2 != null) {
				activity.page = activity.page + 1;
				activity.items.addAll(items2);
				activity.adapter.notifyDataSetChanged();
			}
			DetailForeignActivity.enableLoading(activity);
			activity.progressImage.setVisibility(View.GONE);
			if (activity.detailListView.getFooterViewsCount() > 0) {
				activity.detailListView.removeFooterView(activity.footerView);
			}
			break;
		case 110:
			activity.progressImage.setVisibility(View.GONE);
			DetailForeignActivity.handleError(activity, (ApiResult) msg.obj);
			break;
		}
	}

}
