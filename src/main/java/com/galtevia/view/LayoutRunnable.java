/*
 * When run, requests a new layout pass on the given HorizontalListView.
 */
package com.galtevia.view;

final class LayoutRunnable implements Runnable {

	final HorizontalListView listView;

	LayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		this.listView.requestLayout();
	}
}
