/*
 * Handles message 130 from StoreListAddressTask on the handler's thread. It hides the progress and
 * stores the list on the activity, and for a non-empty list it also sets a new StoreListAdapter
 * and hides the progress image and the search hint.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.StoreListAdapter;
import com.galtevia.model.Person;

import java.util.List;

/**
 * 显示门店列表
 */
final class StoreListHandler extends Handler {

	final StoreListActivity	activity;

	StoreListHandler(StoreListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {

			case 130:// 获取联系方式地址
				StoreListActivity.hideProgress(activity);
				activity.stores = (List<Person>) message.obj;
				// A null or empty list still replaces stores but leaves the old adapter and the
				// hint as they were.
				if (activity.stores != null && activity.stores.size() > 0) {
					activity.storeAdapter = new StoreListAdapter(activity,
							activity.stores);
					activity.storeList.setAdapter(activity.storeAdapter);

					activity.progressImage.setVisibility(View.GONE);
					activity.searchHintLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

}
