/*
 * Keeps the album page counter in step with the image pager, and saves the selected page in shared
 * AppState so MessageHandler's message 121 can redraw the counter later.
 */
package com.galtevia.activity;

import android.support.v4.view.ViewPager;

import com.galtevia.common.AppState;

/**
 * Listener to handle album page changing event.
 */
final class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ShopActivity activity;

	AlbumPageChangeListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		// Pager positions start at 0, so position 2 of five images becomes page 3 and the text
		// "3/5".
		activity.pageIndex = position + 1;
		AppState.INSTANCE.albumPage = activity.pageIndex;
		activity.albumCountView.setText(activity.pageIndex + "/" + activity.imageUrls.size());
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
