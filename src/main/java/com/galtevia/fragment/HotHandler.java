/*
 * Runs on the handler's thread the messages that HotLoadTask and HotTimerTask post for
 * HotFragment, chosen by what. Message 1 advances the banner gallery, and 100 sets up the first
 * load's adapters, listeners and timer and then hides the loading view. Message 110 shows an error
 * and 101 appends a page.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.model.ApiResult;

import java.util.List;

/**
 * HotFragment's loader and timer messages, as PromotionsHandler handles them for
 * PromotionsFragment.
 */
final class HotHandler extends Handler {

	final HotFragment fragment;

	HotHandler(HotFragment hotFragment) {
		fragment = hotFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			HotFragment.scrollGallery(fragment);
			break;
		case 100:
			fragment.setupAdapters();
			fragment.bindListeners();
			fragment.startTimer();
			fragment.hideLoading();
			break;
		case 110:
			fragment.progressImage.setVisibility(View.GONE);
			HotFragment.handleError(fragment, (ApiResult) msg.obj);
			break;
		// A null or empty page leaves page unchanged, so the next load-more asks for the same page
		// again. HotLoadTask sends 101 with no list when an appending load throws. hasMore is
		// reset and the footer removed in every case, which ends the load-more cycle.
		case 101:
			List items = (List) msg.obj;
			if (items != null && items.size() > 0) {
				fragment.page++;
				fragment.items.addAll(items);
				fragment.listAdapter.notifyDataSetChanged();
			}
			fragment.hasMore = true;
			if (fragment.listView.getFooterViewsCount() > 0) {
				fragment.listView.removeFooterView(fragment.footerView);
			}
			break;
		}
	}
}
