/*
 * Stand-in for the pull-to-refresh library (not available here): the view that is pulled to
 * refresh; o() tells it that the refresh is over.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullToRefreshBase extends LinearLayout {
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void o() {
		refreshing = false;
	}
}
