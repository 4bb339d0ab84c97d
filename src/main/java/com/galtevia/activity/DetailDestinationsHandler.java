/*
 * Applies results for DetailDestinationsActivity on the main thread: 100 shows the header image
 * and a new product grid, 101 appends a page, 110 passes an error to handleError, and 133 fills
 * the category popup. These messages come from CityListLoader and CategoryListFetcher.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.CategoryFilterAdapter;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.model.ApiResult;

import java.util.List;

final class DetailDestinationsHandler extends Handler {

	final DetailDestinationsActivity activity;

	DetailDestinationsHandler(DetailDestinationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ApiResult result;
		switch (msg.what) {
		case 100:
			activity.hideLoading();
			// headImageUrl is written by CityListLoader before it posts 100. A null or empty URL
			// leaves the header image untouched.
			if (activity.headImageUrl != null && !activity.headImageUrl.equals("")) {
				activity.imageHelper.displayImage(activity.headImageUrl,
						activity.headImage);
			}
			List items = (List) msg.obj;
			if (items != null && items.size() > 0) {
				activity.brandList = items;
				activity.brandAdapter = new ProductGridAdapter(activity,
						activity.brandList, activity.imageHelper,
						activity.cityName);
				// Adding the footer before setAdapter lets the list take footers later during
				// paging, and it is removed right after.
				activity.categoryListView.addFooterView(activity.footerView);
				// The header is added only once. A category change posts 100 again, and without
				// the flag each reload would stack another header.
				if (!activity.headerAdded) {
					activity.categoryListView.addHeaderView(activity.headView);
					activity.markHeaderAdded();
				}
				activity.categoryListView.setAdapter(activity.brandAdapter);
				activity.categoryListView
				.removeFooterView(activity.footerView);
			} else {
				if (items != null && items.size() == 0) {
					activity.nullHint.setVisibility(View.VISIBLE);
				}
			}
			activity.progressImage.setVisibility(View.GONE);
			break;
		case 101:
			List moreItems = (List) msg.obj;
			if (moreItems != null) {
				activity.page = activity.page + 1;
				activity.brandList.addAll(moreItems);
				activity.brandAdapter.notifyDataSetChanged();
			}
			activity.enableLoadMore();
			activity.progressImage.setVisibility(View.GONE);
			if (activity.categoryListView.getFooterViewsCount() > 0) {
				activity.categoryListView.removeFooterView(activity.footerView);
			}
			break;
		case 110:
			activity.progressImage.setVisibility(View.GONE);
			result = (ApiResult) msg.obj;
			activity.handleError(result);
			break;
		case 133:
			// Built from activity.categories, which CategoryListFetcher set before posting 133.
			activity.categoryAdapter = new CategoryFilterAdapter(activity,
					activity.categories);
			activity.popupListView.setAdapter(activity.categoryAdapter);
			break;
		}
	}

}
