/*
 * Puts CategoryPromotionsActivity's loaded pages on screen: 100 carries the first list and 101 a
 * further page. Each message first removes the footer view if it is still attached.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.PromotionListAdapter;

import java.util.List;

/**
 * CategoryPromotionsActivity's results, as the subject tab's SubjectHandler handles them.
 */
final class CategoryPromotionsHandler extends Handler {

	final CategoryPromotionsActivity activity;

	CategoryPromotionsHandler(CategoryPromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.listView.getFooterViewsCount() > 0) {
			activity.listView.removeFooterView(activity.footerView);
		}
		switch (msg.what) {
		case 100:
			CategoryPromotionsActivity.stopLoadingAnimation(activity);
			List items = (List) msg.obj;
			if (items.size() > 0) {
				activity.items = items;
				activity.adapter = new PromotionListAdapter(activity, activity.items,
						activity.helper);
				// The footer is added before setAdapter and removed straight after; on older
				// platforms ListView only accepts later footers if one was present at setAdapter.
				activity.listView.addFooterView(activity.footerView);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.removeFooterView(activity.footerView);
				// The scroll listener is set only once rows exist, so an empty first result never
				// asks for more.
				activity.listView.setOnScrollListener(activity);
			} else {
				activity.nullHint.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			// Runs for every 101 before the page is looked at, whether it is empty or not.
			CategoryPromotionsActivity.resetLoadMore(activity);
			List moreItems = (List) msg.obj;
			if (moreItems.size() > 0) {
				// page grows only when rows came; an empty page shows the no_more_data toast
				// instead.
				activity.page++;
				activity.items.addAll(moreItems);
				activity.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, activity.getString(R.string.no_more_data),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
