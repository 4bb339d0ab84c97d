/*
 * Moves the guide screen's page indicator to follow the ViewPager by passing each selected
 * position to GuideActivity.selectIndicator; the scroll callbacks are empty.
 */
package com.galtevia.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class GuidePageListener implements OnPageChangeListener {
	final GuideActivity activity;
	
	GuidePageListener(GuideActivity activity) {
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
		// The activity is passed explicitly because selectIndicator is static.
		GuideActivity.selectIndicator(activity, position);
	}
}
