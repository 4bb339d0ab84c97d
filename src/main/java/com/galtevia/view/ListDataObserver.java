package com.galtevia.view;

import android.database.DataSetObserver;

/**
 * When adapter data changes, runs markDataChanged while holding the list view's lock, the same lock
 * onScroll takes, and then relayouts.
 */
final class ListDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	ListDataObserver(HorizontalListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		synchronized (this.listView) {
			HorizontalListView.markDataChanged(this.listView);
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
