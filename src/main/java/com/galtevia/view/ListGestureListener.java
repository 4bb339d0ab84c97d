package com.galtevia.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Child i corresponds to adapter position leftViewIndex + 1 + i.
 */
final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	/**
	 * Compares screen coordinates on both sides. For example, a child at screen (100,200) sized
	 * 50x40 covers x 100..150 and y 200..240.
	 */
	private static boolean isViewTouched(MotionEvent paramMotionEvent,
			View paramView) {
		Rect localRect = new Rect();
		int[] arrayOfInt = new int[2];
		paramView.getLocationOnScreen(arrayOfInt);
		int i = arrayOfInt[0];
		int j = i + paramView.getWidth();
		int k = arrayOfInt[1];
		int m = k + paramView.getHeight();
		localRect.set(i, k, j, m);
		return localRect.contains((int) paramMotionEvent.getRawX(),
				(int) paramMotionEvent.getRawY());
	}

	ListGestureListener(HorizontalListView paramHorizontalListView) {
		super();
		this.listView = paramHorizontalListView;
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent) {
		return this.listView.handleDown();
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return this.listView.handleFling(paramFloat1);
	}

	/**
	 * Only the first child under the touch gets the long press, and nothing happens if no child is
	 * hit. With leftViewIndex 4, child 0 gives position 5.
	 */
	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
		int childCount = this.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View localView = this.listView.getChildAt(i);
			if (!isViewTouched(paramMotionEvent, localView)) {
				continue;
			}
			if (this.listView.longClickListener != null) {
				int position = this.listView.leftViewIndex + 1 + i;
				long l = this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1));
				this.listView.longClickListener.onItemLongClick(
						this.listView, localView, position, l);
			}
			return;
		}
	}

	/**
	 * The distance is accumulated under the list view's lock; the requested layout applies it.
	 */
	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		synchronized (this.listView) {
			this.listView.scrollOffset += (int) paramFloat1;
		}
		this.listView.requestLayout();
		return true;
	}

	/**
	 * The click listener and the selected listener both fire for the same child, the click
	 * listener first.
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			View localView = this.listView.getChildAt(i);
			if (!isViewTouched(paramMotionEvent, localView)) {
				continue;
			}
			if (this.listView.clickListener != null) {
				int position = 1 + this.listView.leftViewIndex + i;
				long l = this.listView.adapter.getItemId(position);
				this.listView.clickListener.onItemClick(
						this.listView, localView, position, l);
			}
			if (this.listView.selectedListener != null) {
				int position = 1 + this.listView.leftViewIndex + i;
				long l = this.listView.adapter.getItemId(position);
				this.listView.selectedListener.onItemSelected(
						this.listView, localView, position, l);
			}
			break;
		}
		return true;
	}
}
