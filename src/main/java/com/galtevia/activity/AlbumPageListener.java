/*
 * Keeps the album screen's page counter in step with the ViewPager: each page selection stores the
 * page in shared AppState and rewrites the counter text, while the scroll callbacks do nothing.
 */
package com.galtevia.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.galtevia.common.AppState;

final class AlbumPageListener implements OnPageChangeListener {
	final AlbumActivity activity;
	
	AlbumPageListener(AlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		// The ViewPager position is zero-based and the stored page is one-based, so position 2 of
		// 5 images stores 3 and shows "3/5".
		AppState.INSTANCE.albumPage = position + 1;
		activity.countText.setText(AppState.INSTANCE.albumPage + "/" + activity.images.size());
	}
}
