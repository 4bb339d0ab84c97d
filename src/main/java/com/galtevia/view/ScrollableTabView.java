package com.galtevia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A strip of tabs over a ViewPager: one tab per page, each made by the TabViewProvider. The tab of
 * the current page is selected and scrolled into sight; tapping a tab turns the pager to it.
 */
public class ScrollableTabView extends HorizontalScrollView {
	ViewPager viewPager;
	private TabViewProvider adapter;
	private LinearLayout tabsLayout;

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public final void setAdapter(TabViewProvider adapter) {
		this.adapter = adapter;
	}

	/**
	 * Builds the tabs, one per page of the pager's adapter, so the adapter must be set first.
	 */
	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		tabsLayout.removeAllViews();
		// The tab count comes from the pager's adapter. The TabViewProvider must be set before
		// this call.
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			View tab = adapter.getTabView(i);
			tab.setOnClickListener(new TabClickListener(this, i));
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// The pager's current page is marked at once, without waiting for a page change.
		selectTab(viewPager.getCurrentItem());
	}

	public final void selectTab(int index) {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			// Exactly one tab is selected when index is in range.
			tabsLayout.getChildAt(i).setSelected(i == index);
		}
		View tab = tabsLayout.getChildAt(index);
		// Centres the tab: left 300, width 100 in a 400-wide strip scrolls to 150. Before layout
		// all these sizes are 0.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	/**
	 * The current tab was tapped again: it is scrolled back into sight.
	 */
	final void notifyReselected(int index) {
		selectTab(index);
	}
}
