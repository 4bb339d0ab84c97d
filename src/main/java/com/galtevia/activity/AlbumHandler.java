/*
 * Runs on the main thread and fills the album pager once the image list arrives as what 100.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.common.AppState;

import java.util.List;

final class AlbumHandler extends Handler {

	final AlbumActivity activity;

	AlbumHandler(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.images = (List) msg.obj;
			activity.hideProgress();
			if (activity.images != null && activity.images.size() > 0) {
				// albumPage is one-based, and zero means no page was chosen yet, so it starts at
				// 1. Example: page 0 with 5 images shows 1/5 and selects pager item 0.
				if (AppState.INSTANCE.albumPage == 0)
					AppState.INSTANCE.albumPage = 1;
				activity.countText.setText(AppState.INSTANCE.albumPage + "/"
						+ activity.images.size());
				activity.pagerAdapter = new AlbumActivity.ImagePagerAdapter(
						activity,
						activity.getSupportFragmentManager(),
						activity.images.size());
				activity.viewPager.setAdapter(activity.pagerAdapter);
				activity.viewPager.setCurrentItem(AppState.INSTANCE.albumPage - 1);
			} else if (activity.images.size() == 0) {

				// An empty list shows the hint view instead of a pager.
				activity.hintView.setVisibility(View.VISIBLE);

			}
			break;
		default:
			break;
		}
	}
}
