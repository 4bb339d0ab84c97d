/*
 * Tapping a tab smoothly moves the ViewPager to its page, or, if that page is already current,
 * reports a reselection to the tab view.
 */
package com.galtevia.view;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
	final ScrollableTabView tabView;
	private final int tabIndex;

	TabClickListener(ScrollableTabView tabView, int index) {
		this.tabView = tabView;
		this.tabIndex = index;
	}

	@Override
	public final void onClick(View view) {
		if (this.tabView.viewPager.getCurrentItem() == this.tabIndex) {
			this.tabView.notifyReselected(this.tabIndex);
		} else
			this.tabView.viewPager.setCurrentItem(this.tabIndex, true);
	}
}
