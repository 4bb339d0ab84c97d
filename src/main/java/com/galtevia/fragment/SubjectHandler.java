/*
 * Applies list results to SubjectFragment on the handler's thread: message 100 binds a fresh item
 * list and adapter, and message 101 appends a load-more page.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.PromotionListAdapter;

import java.util.List;

final class SubjectHandler extends Handler {
	final SubjectFragment fragment;

	SubjectHandler(SubjectFragment subjectFragment){
		fragment = subjectFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Each message first removes the load-more footer if it is attached.
		if (fragment.listView.getFooterViewsCount() > 0) {
			fragment.listView.removeFooterView(fragment.footerView);
		}
		switch (msg.what) {
		case 100:
			fragment.items = (List) msg.obj;
			fragment.adapter = new PromotionListAdapter(fragment.getActivity(),fragment.items, fragment.imageWorker);
			fragment.listView.addFooterView(fragment.footerView);
			fragment.listView.setAdapter(fragment.adapter);
			fragment.listView.removeFooterView(fragment.footerView);
			fragment.hideLoading();
			fragment.listView.setOnScrollListener(fragment);
			break;
		case 101:
			// Set before the items are checked, so even an empty or null page lets the user try
			// again.
			fragment.canLoadMore = true;
	
			List items = (List) msg.obj;
			// For example, pageNo 1 and 8 new items gives pageNo 2; an empty list shows the
			// no-more-data toast, and null shows nothing.
			if (items != null && items.size() > 0) {
				fragment.pageNo++;
				fragment.items.addAll(items);
				fragment.adapter.notifyDataSetChanged();
			} else if (items != null && items.size() == 0) {
				Toast.makeText(fragment.getActivity(),fragment.getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
