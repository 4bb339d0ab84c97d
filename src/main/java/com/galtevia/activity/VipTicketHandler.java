/*
 * Applies the results of ticket loading and deletion to VipTicketActivity on the handler's thread.
 * MyCodeListTask sends 100 for a first page, which replaces the list and the adapter, 101 for a
 * later page, which appends and advances pageIndex, 110 for an error response, and 122 for no
 * response or an exception. DeleteCodeTask sends 123. Codes 101 and 102 set canLoadMore again
 * after VipTicketScrollListener cleared it to request a page.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.CouponAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Item;
import com.galtevia.model.OperateResult;

import java.util.List;

/**
 * 处理卡券列表的加载与删除结果
 */
final class VipTicketHandler extends Handler {

	final VipTicketActivity	activity;

	VipTicketHandler(VipTicketActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				VipTicketActivity.hideProgress(activity);
				activity.tickets = (List<Item>) message.obj;
				if (activity.tickets != null && activity.tickets.size() > 0) {
					activity.ticketAdapter = new CouponAdapter(activity,
							activity.tickets, activity.imageLoader);
					// Older ListView releases accept addFooterView only before setAdapter. Adding
					// and removing the footer here wraps the adapter, so the scroll listener can
					// add the footer later.
					activity.ticketList.addFooterView(activity.footerView);
					activity.ticketList.setAdapter(activity.ticketAdapter);
					activity.ticketList.removeFooterView(activity.footerView);
					VipTicketActivity.attachScrollListener(activity);
					activity.progressImage.setVisibility(View.GONE);
					activity.searchHintLayout.setVisibility(View.GONE);
				} else {
					if (activity.ticketAdapter != null) {
						activity.ticketAdapter.clearCoupons();
					}
					activity.progressImage.setVisibility(View.GONE);
					activity.searchHintLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 101:
				activity.canLoadMore = true;
				List<Item> additionalTickets = (List<Item>) message.obj;
				if (additionalTickets != null && additionalTickets.size() > 0) {
					// pageIndex advances only when a page brings items, so after an empty page the
					// next scroll asks for the same page again.
					activity.pageIndex++;
					activity.tickets.addAll(additionalTickets);
					activity.ticketAdapter.notifyDataSetChanged();
				} else if (additionalTickets != null
						&& additionalTickets.size() == 0) {
					Toast.makeText(activity,
							activity.getString(R.string.no_more_data),
							Toast.LENGTH_LONG).show();
				}
				// The footer added by the scroll listener is removed whatever the page held, null
				// included.
				if (activity.ticketList.getFooterViewsCount() > 0) {
					activity.ticketList
							.removeFooterView(activity.footerView);
				}
				break;
			case 102:
				activity.canLoadMore = true;
				activity.ticketAdapter.notifyDataSetChanged();
				break;
			case 123:
				OperateResult result = (OperateResult) message.obj;
				boolean isSuccess = result.isSuccess();
				if (result != null) {
					if (isSuccess) {
						activity.showDeleteSuccess();
					}
				}
				break;
			case 110:
				activity.progressImage.setVisibility(View.GONE);
				ApiResult apiResult = (ApiResult) message.obj;
				VipTicketActivity.handleError(activity, apiResult);
				break;
			case 122:
				activity.showServerError();
				break;

		}
	}

}
