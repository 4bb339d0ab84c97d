/*
 * Turns gesture callbacks into actions on a HorizontalListView. Down and fling go to the view's
 * own handlers, and scroll adds to its scrollOffset. Long press and confirmed tap report the first
 * child whose screen bounds hold the touch to the view's listeners, at position leftViewIndex + 1
 * + child index.
 */
package com.galtevia.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	/**
	 * Compares raw screen coordinates with the child's on-screen rectangle, so no conversion to
	 * list coordinates is needed; a child at screen x 100, width 50, matches raw x 100 through
	 * 149.
	 */
	private static boolean isViewTouched(MotionEvent event,
			View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int right = left + view.getWidth();
		int top = location[1];
		int bottom = top + view.getHeight();
		rect.set(left, top, right, bottom);
		return rect.contains((int) event.getRawX(),
				(int) event.getRawY());
	}

	ListGestureListener(HorizontalListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return this.listView.handleDown();
	}

	@Override
	public final boolean onFling(MotionEvent downEvent,
			MotionEvent moveEvent, float velocityX, float velocityY) {
		return this.listView.handleFling(velocityX);
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		int childCount = this.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.listView.getChildAt(i);
			if (!isViewTouched(event, child)) {
				continue;
			}
			if (this.listView.longClickListener != null) {
				// Child 0 maps to leftViewIndex + 1; e.g. leftViewIndex 4 and child 2 give
				// position 7.
				int position = this.listView.leftViewIndex + 1 + i;
				long id = this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1));
				this.listView.longClickListener.onItemLongClick(
						this.listView, child, position, id);
			}
			return;
		}
	}

	@Override
	public final boolean onScroll(MotionEvent downEvent,
			MotionEvent moveEvent, float distanceX, float distanceY) {
		// Positive distanceX (finger moving left) grows scrollOffset; the int cast drops sub-pixel
		// parts of each event.
		synchronized (this.listView) {
			this.listView.scrollOffset += (int) distanceX;
		}
		this.listView.requestLayout();
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			View child = this.listView.getChildAt(i);
			if (!isViewTouched(event, child)) {
				continue;
			}
			if (this.listView.clickListener != null) {
				int position = 1 + this.listView.leftViewIndex + i;
				long id = this.listView.adapter.getItemId(position);
				this.listView.clickListener.onItemClick(
						this.listView, child, position, id);
			}
			if (this.listView.selectedListener != null) {
				int position = 1 + this.listView.leftViewIndex + i;
				long id = this.listView.adapter.getItemId(position);
				this.listView.selectedListener.onItemSelected(
						this.listView, child, position, id);
			}
			break;
		}
		return true;
	}
}
