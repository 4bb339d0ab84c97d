package com.galtevia.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class GuidePageListener implements OnPageChangeListener {
	final GuideActivity activity;
	
	GuidePageListener(GuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		GuideActivity.selectIndicator(activity, position);
	}
}
