/*
 * Applies DetailLoadTask's results to DetailForeignActivity on the UI thread. 100 carries the
 * first page's CityInfo, 101 a further page's items and 110 an ApiResult. The first page sets the
 * head image, builds the ProductGridAdapter with the city name taken from the intent, and attaches
 * the header. Later pages append to the same items list and advance page.
 */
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
			// The head image is loaded only for a non-null, non-empty url; otherwise headImage
			// stays as the layout set it.
			if (cityInfo.getImageUrl() != null && !cityInfo.getImageUrl().equals("")) {
				activity.imageHelper.displayImage(cityInfo.getImageUrl(),
						activity.headImage);
			}
			// A null list shows neither rows nor nullHint; only an empty list shows the hint.
			if (items != null && items.size() > 0) {
				activity.items = items;
				activity.adapter = new ProductGridAdapter(activity,
						activity.items, activity.imageHelper,
						activity.getIntent().getStringExtra("cityname"));
				// The footer is attached just for setAdapter and removed right after, so the list
				// can take a footer again for later pages; the header stays.
				activity.detailListView.addFooterView(activity.footerView);
				activity.detailListView.addHeaderView(activity.headView);
				activity.detailListView.setAdapter(activity.adapter);
				activity.detailListView.removeFooterView(activity.footerView);
			} else if (items != null && items.size() == 0) {
				activity.nullHint.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			List moreItems = (List) msg.obj;
			// A null page leaves page and items as they are, while loading is enabled again and
			// the footer removed in both cases.
			if (moreItems != null) {
				activity.page = activity.page + 1;
				activity.items.addAll(moreItems);
				activity.adapter.notifyDataSetChanged();
			}
			DetailForeignActivity.enableLoading(activity);
			activity.progressImage.setVisibility(View.GONE);
			if (activity.detailListView.getFooterViewsCount() > 0) {
				activity.detailListView.removeFooterView(activity.footerView);
			}
			break;
		case 110:
			// On an error the progress image is hidden before handleError deals with the
			// ApiResult.
			activity.progressImage.setVisibility(View.GONE);
			DetailForeignActivity.handleError(activity, (ApiResult) msg.obj);
			break;
		}
	}

}
