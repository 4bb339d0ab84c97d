/*
 * Stand-in for the pull-to-refresh library (not available here), under its shrunk names: h is
 * the listener told when a view is pulled to refresh.
 */
package com.handmark.pulltorefresh.library;

public interface h {
	void a(PullToRefreshBase refreshView);
}
