/*
 * Applies merchant data to MerchantDetailsActivity on the UI thread. Message 100 fills the title
 * and contact texts from a MerchantInfo and builds the item list. Message 101 appends another page
 * to the items and adapter set by 100 and advances pageIndex. Message 112 shows an ApiResult
 * message and opens login for code 10001.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.MerchantAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.MerchantInfo;

import java.util.List;

final class MerchantDetailsHandler extends Handler {
	final MerchantDetailsActivity activity;
	
	MerchantDetailsHandler(MerchantDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// The progress is hidden before the null check, so a null merchant still clears the
			// spinner but changes nothing else.
			MerchantDetailsActivity.hideProgress(activity);
			final MerchantInfo merchant = (MerchantInfo)msg.obj;
			if (merchant == null) {
				return;
			}
			final List subjectList = merchant.getItems();
			activity.headText.setText(merchant.getName());
			activity.headText.getPaint().setFakeBoldText(true); // 加粗
			activity.merchantName.setText(merchant.getName());
			activity.introduceText.setText(merchant.getIntro());
			activity.addressText.setText(activity.getResources().getString(R.string.address) + merchant.getAddress());
			activity.telText.setText(activity.getResources().getString(R.string.contact_phone) + "+" + merchant.getAreaCode() + " " + merchant.getPhone());
			// When the phone is the literal text "null", telephone becomes a single space.
			// Otherwise it joins area code and number without a space: area code 1 and phone
			// 5550100 give "+15550100", while the displayed text keeps the space.
			if (!merchant.getPhone().equals("null")) {
				activity.telephone = "+" + merchant.getAreaCode() + merchant.getPhone();
			} else {
				activity.telephone = " ";
			}
			if (subjectList != null && subjectList.size() > 0) {
				activity.items = subjectList;
				activity.adapter = new MerchantAdapter(activity, activity.items, activity.imageLoader);
				// Headers are added before setAdapter; the footer is added and then removed
				// straight after, so the first page shows no footer.
				activity.listView.addFooterView(activity.footerView);
				activity.listView.addHeaderView(activity.headerView);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.removeFooterView(activity.footerView);
			} else if (subjectList != null && subjectList.size() == 0) {
				activity.items = subjectList;
				activity.adapter = new MerchantAdapter(activity, activity.items, activity.imageLoader);
				activity.listView.addHeaderView(activity.headerView);
				activity.listView.setAdapter(activity.adapter);
				activity.searchHintLayout.setVisibility(View.VISIBLE);
			} else {
				activity.nullHint.setVisibility(View.VISIBLE);
			}
			break;
			
		case 101:
			final List pageList = (List)msg.obj;
			if (pageList != null) {
				// pageIndex advances only when a page arrives; a null page leaves it unchanged.
				activity.pageIndex++;
				activity.items.addAll(pageList);
				activity.adapter.notifyDataSetChanged();
			}
			// These steps run for null pages too, so the loading state ends either way.
			MerchantDetailsActivity.resetHasMore(activity);
			activity.progressImage.setVisibility(View.GONE);
			// The count check keeps removeFooterView from running when no footer is attached.
			if (activity.listView.getFooterViewsCount() > 0) {
				activity.listView.removeFooterView(activity.footerView);
			}
			break;
			
		case 112:
			final ApiResult result = (ApiResult)msg.obj;
			// Only code 10001 opens login; every code, 10001 included, then shows the message
			// toast and hides headProgress.
			switch (result.getCode()) {
			case 10001:
				activity.openLogin();
				break;
			}
			Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
			// 隐藏进度图标
			activity.headProgress.setVisibility(View.GONE);
			break;
		
		}
	}
}
