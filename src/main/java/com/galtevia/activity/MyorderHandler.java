/*
 * Takes the results of the order loads on the main thread and updates MyorderActivity's list,
 * footer, page count and empty hint. Message 100 replaces the orders with the first page, 101
 * appends a further page, 110 hands an ApiResult error to the activity, and 122 shows a
 * server-error toast; the 101 case expects orders and orderAdapter to be set by an earlier 100.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.model.ApiResult;

import java.util.List;

/**
 * 处理订单列表的加载结果
 */
final class MyorderHandler extends Handler {

	final MyorderActivity activity;

	MyorderHandler(MyorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Whatever the message, the footer that OrderScrollListener added for a load comes off
		// first; the count check keeps the removal from running when no footer is attached.
		if (activity.orderList.getFooterViewsCount() > 0) {
			activity.orderList.removeFooterView(activity.footerView);
		}
		switch (msg.what) {
		case 100:
			MyorderActivity.stopProgressAnimation(activity);
			activity.orders = (List) msg.obj;
			if (activity.orders.size() > 0) {
				// The footer is added before setAdapter and removed right after, so the list is
				// set up to accept the footer the scroll listener adds later; older Android
				// versions only allow a footer added before the adapter is set.
				activity.orderAdapter = new OrderAdapter(activity, activity.orders);
				activity.orderList.addFooterView(activity.footerView);
				activity.orderList.setAdapter(activity.orderAdapter);
				activity.orderList.removeFooterView(activity.footerView);
				MyorderActivity.enableScrollLoading(activity);
				activity.emptyHint.setVisibility(View.GONE);
			} else {
				activity.emptyHint.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			// hasMore is set again on every 101, even an empty one, so the next scroll to the
			// bottom can ask again.
			activity.hasMore = true;
			List moreOrders = (List) msg.obj;
			if (moreOrders.size() > 0) {
				// page only advances when rows came back; the scroll listener asks for page + 1,
				// so after page 2 returns rows the next request is for page 3.
				activity.page++;
				activity.orders.addAll(moreOrders);
				activity.orderAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, activity.getString(R.string.no_more_data),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 110:
			MyorderActivity.stopProgressAnimation(activity);
			MyorderActivity.handleError(activity, (ApiResult) msg.obj);
			break;
		case 122:
			MyorderActivity.stopProgressAnimation(activity);
			Toast.makeText(activity, R.string.order_server_error, Toast.LENGTH_LONG).show();
			break;
		}
	}

}
