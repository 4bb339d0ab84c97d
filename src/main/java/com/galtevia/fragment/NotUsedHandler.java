/*
 * Applies, on the handler's thread, the results that NotUsedLoadTask posts for NotUsedFragment's
 * list of unused coupons. Message 100 replaces the list, 101 appends a page, 110 shows a parsed
 * server error and 122 shows the server-error message when no answer came. Messages 100 and 101
 * share fragment.items with the adapter, so adding to that list and notifying is what shows a new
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
 * 处理未使用卡券列表的加载结果
 */
final class NotUsedHandler extends Handler {

	final NotUsedFragment	fragment;

	NotUsedHandler(NotUsedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				NotUsedFragment.hideLoading(fragment);
				fragment.items = (List<Item>) message.obj;
				if (fragment.items != null && fragment.items.size() > 0) {
					fragment.adapter = new CouponAdapter(fragment.getActivity(),
							fragment.items, fragment.imageLoader);
					// The footer is added before setAdapter and removed afterwards. This makes the
					// ListView wrap the adapter so that footers can be added later, as the scroll
					// listener does; older Android releases accept addFooterView only before
					// setAdapter.
					fragment.listView.addFooterView(fragment.footerView);
					fragment.listView.setAdapter(fragment.adapter);
					fragment.listView.removeFooterView(fragment.footerView);
					NotUsedFragment.bindScrollListener(fragment);
					fragment.searchHint.setVisibility(View.GONE);
				} else {
					// A null or empty first page clears any adapter left from an earlier load and
					// shows the search hint in place of the list.
					if (fragment.adapter != null) {
						fragment.adapter.clearCoupons();
					}
					fragment.searchHint.setVisibility(View.VISIBLE);
				}
				break;
			case 101:
				// canLoad is restored before the page is checked, so the next scroll can arm
				// another load even after an empty page. page moves on only when rows arrive.
				fragment.canLoad = true;
				List<Item> additionalTickets = (List<Item>) message.obj;
				if (additionalTickets.size() > 0) {
					fragment.page++;
					fragment.items.addAll(additionalTickets);
					fragment.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(fragment.getActivity(),
							fragment.getString(R.string.no_more_data),
							Toast.LENGTH_LONG).show();
				}
				// The footer may be absent, since the scroll listener adds it only on a list that
				// fills the screen.
				if (fragment.listView.getFooterViewsCount() > 0) {
					fragment.listView.removeFooterView(fragment.footerView);
				}
				break;
			case 110:
				NotUsedFragment.hideLoading(fragment);
				NotUsedFragment.handleError(fragment, (ApiResult) message.obj);
				break;
			case 122:
				NotUsedFragment.hideLoading(fragment);
				fragment.showServerError();
				break;
		}
	}

}
