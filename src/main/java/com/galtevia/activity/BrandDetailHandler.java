/*
 * Applies the results of DetailBrandActivity's background work on the UI thread. BrandListTask
 * sends 100 with the first BrandDetail and 101 with a further page of coupons. BrandFollowTask
 * sends 102 with the new follow state, or 110 with an ApiResult. The handler keeps
 * activity.isFollowed, items, page and the list's header and footer in step. showFollowState runs
 * for 102 and 110, and for 100 once a detail arrived; it hides the progress bar and matches the
 * add button's label to isFollowed.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.BrandAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.BrandDetail;
import com.galtevia.model.Coupon;

import java.util.List;

final class BrandDetailHandler extends Handler {
	final DetailBrandActivity activity;

	BrandDetailHandler(DetailBrandActivity activity) {
		this.activity = activity;
	}

	// the add button tells what a tap will do
	private void showFollowState() {
		activity.progressBar.setVisibility(View.GONE);
		activity.addButton.setText(activity.isFollowed ? R.string.brand_unfollow : R.string.brand_follow);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			DetailBrandActivity.stopLoadingAnimation(activity);
			BrandDetail brandDetail = (BrandDetail) msg.obj;
			// A null detail, as BrandListTask sends when parsing yields nothing, only shows
			// nullHint; the header, adapter and follow state are then left unset.
			if (brandDetail == null) {
				activity.nullHint.setVisibility(View.VISIBLE);
				break;
			}
			activity.isFollowed = brandDetail.isFollowed();
			showFollowState();
			activity.nameText.setText(brandDetail.getBrandName());
			activity.introduceText.setText(brandDetail.getBrandInfo());
			activity.helper.displayImage(brandDetail.getBrandPic(), activity.brandImage);
			activity.items = brandDetail.getCoupons();
			// The adapter is still built when there are no coupons, so the header with the brand's
			// name and image shows above the hint.
			if (activity.items == null || activity.items.size() == 0) {
				activity.brandSearchHint.setVisibility(View.VISIBLE);
			}
			// The header goes in before setAdapter, as ListView needs on older platforms for the
			// header to appear.
			activity.listView.addHeaderView(activity.headerView);
			activity.brandAdapter = new BrandAdapter(activity, activity.items, activity.helper);
			activity.listView.setAdapter(activity.brandAdapter);
			break;
		case 101:
			List<Coupon> moreCoupons = (List<Coupon>) msg.obj;
			if (moreCoupons != null && moreCoupons.size() > 0) {
				// page grows only when coupons arrived, so it counts the pages actually appended.
				activity.page++;
				activity.items.addAll(moreCoupons);
				activity.brandAdapter.notifyDataSetChanged();
				// only a page that brought coupons lets the next one be asked for
				DetailBrandActivity.resetLoadMore(activity);
			}
			// The footer view comes off whether or not the page brought coupons.
			if (activity.listView.getFooterViewsCount() > 0) {
				activity.listView.removeFooterView(activity.footerView);
			}
			break;
		case 102:
			// The Boolean is the state BrandFollowTask asked for, sent only after the server's
			// status was true.
			activity.isFollowed = (Boolean) msg.obj;
			showFollowState();
			break;
		case 110:
			showFollowState();
			ApiResult result = (ApiResult) msg.obj;
			// Code 10001 leads to goToLogin before the message is shown.
			if (result.getCode() == 10001) {
				activity.goToLogin();
			}
			Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
