/*
 * Applies, on the handler's thread, the results that UsedLoadTask posts for UsedFragment's list of
 * used coupons. Message 100 replaces the list, 101 appends a page, 110 shows a parsed server error
 * and 122 toasts the server-error text when no answer came. Messages 100 and 101 share
 * fragment.dataList with the adapter, so adding to that list and notifying is what shows a new
 * page.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.CouponAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Item;

import java.util.List;

/**
 * 处理已使用卡券列表的加载结果
 */
final class UsedFragmentHandler extends Handler {

	final UsedFragment	fragment;

	UsedFragmentHandler(UsedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				UsedFragment.hideLoading(fragment);
				fragment.dataList = (List<Item>) message.obj;
				if (fragment.dataList != null && fragment.dataList.size() > 0) {
					fragment.adapter = new CouponAdapter(fragment.getActivity(),
							fragment.dataList, fragment.imageLoader);
					// Adding the footer before setAdapter and removing it afterwards makes the
					// ListView wrap the adapter, so the scroll listener can add the footer later;
					// older Android releases refuse addFooterView after setAdapter otherwise.
					fragment.listView.addFooterView(fragment.footerView);
					fragment.listView.setAdapter(fragment.adapter);
					fragment.listView.removeFooterView(fragment.footerView);
					UsedFragment.attachScrollListener(fragment);
					fragment.searchHintLayout.setVisibility(View.GONE);
				} else {
					// A null or empty first page clears any adapter from an earlier load and shows
					// the search hint in place of the list.
					if (fragment.adapter != null) {
						fragment.adapter.clearCoupons();
					}
					fragment.searchHintLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 101:
				// hasMore is restored before the page is checked, so another load can be armed
				// even after an empty page. currentPage moves on only when rows arrive.
				fragment.hasMore = true;
				List<Item> additionalTickets = (List<Item>) message.obj;
				if (additionalTickets.size() > 0) {
					fragment.currentPage++;
					fragment.dataList.addAll(additionalTickets);
					fragment.adapter.notifyDataSetChanged();
				} else {
					fragment.showNoMoreData();
				}
				// The footer may be absent, since the scroll listener adds it only on a list that
				// fills the screen.
				if (fragment.listView.getFooterViewsCount() > 0) {
					fragment.listView.removeFooterView(fragment.footerView);
				}
				break;
			case 110:
				UsedFragment.hideLoading(fragment);
				UsedFragment.handleError(fragment, (ApiResult) message.obj);
				break;
			case 122:
				UsedFragment.hideLoading(fragment);
				Toast.makeText(fragment.getActivity(),
						fragment.getString(R.string.server_error),
						Toast.LENGTH_LONG).show();
				break;
		}
	}

}
