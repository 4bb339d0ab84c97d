/*
 * Lays adapter views out left to right and scrolls them by a pixel offset. Each onLayout first
 * drops children that have moved off either edge into a reuse queue. It then fills the gaps from
 * the adapter, recycling views from that queue, and places the children starting at displayOffset;
 * currentX records the offset that layout reached. A fling drives a Scroller whose position each
 * layout reads, reposting itself until the scroller finishes. leftViewIndex and rightViewIndex are
 * the adapter positions just outside the children shown.
 */
package com.galtevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right. scrollOffset is where the next layout scrolls to; the gesture
 * listener moves it, and children that leave the view are kept for reuse.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int leftViewIndex = -1;
	private int rightViewIndex = 0;
	private int currentX;
	int scrollOffset;
	/**
	 * Stays Integer.MAX_VALUE until the last adapter item has been added; it then becomes the
	 * furthest offset allowed, never below zero.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * X of the first child's left edge within the view; it is negative when part of that child is
	 * scrolled off to the left.
	 */
	private int displayOffset = 0;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Queue<View> removedViews = new LinkedList<View>();
	AdapterView.OnItemSelectedListener selectedListener;
	AdapterView.OnItemClickListener clickListener;
	AdapterView.OnItemLongClickListener longClickListener;
	private boolean dataChanged = false;
	private ListDataObserver dataObserver = new ListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	// marks the adapter's data as changed, for the next layout
	static void markDataChanged(HorizontalListView listView) {
		listView.dataChanged = true;
	}

	/**
	 * Resets only the scroll state and makes a new scroller and detector; children are left in
	 * place, so reset and onLayout remove them right after calling this.
	 */
	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new ListGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		selectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = listAdapter;
		adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Measured AT_MOST the list's own size, so no child is wider or taller than the list.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// A data change rebuilds the children from item 0 while scrollOffset keeps the old
		// currentX. The coming dx of -oldCurrentX then fills and shifts the new children back to
		// where the list was.
		if (dataChanged) {
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			scrollOffset = oldCurrentX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}
		// Clamps the offset to 0..maxX and stops any fling that reaches either end.
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxX) {
			scrollOffset = maxX;
			scroller.forceFinished(true);
		}
		// dx is how far the children move this pass. For example, currentX 100 and scrollOffset
		// 130 give dx -30, so every child shifts 30 px left.
		int dx = currentX - scrollOffset;
		// Removal runs before filling, so views leaving the screen are already in removedViews for
		// fillList to reuse.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = scrollOffset;
		// The fling is still running, so another layout is posted to keep advancing it.
		if (!scroller.isFinished()) {
			post(new LayoutRunnable(this));
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		// fill to the right
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// The last item fixes the furthest offset. For example, currentX 0, 900 px of
				// content and a view 600 wide give maxX 300.
				maxX = currentX + edge - getWidth();
			}
			if (maxX < 0) {
				maxX = 0;
			}
			rightViewIndex++;
		}
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		// fill to the left
		while (edge + dx > 0 && leftViewIndex >= 0) {
			child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// The new first child starts further right, so displayOffset grows by the width of the
			// removed one.
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Applies dx to displayOffset, then lays the children edge to edge from there, each at top 0
	 * with its measured height and followed by a gap of its right padding.
	 */
	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth + child.getPaddingRight();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even after a child has handled it, so taps on items and
		// scrolling both work.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	boolean handleFling(float velocityX) {
		synchronized (this) {
			// The velocity is negated because a leftward swipe, with negative velocityX, must
			// raise the offset. The fling is bounded by 0 and maxX, and requestLayout starts the
			// layout loop that reads it.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean handleDown() {
		// A touch down stops any fling under way.
		scroller.forceFinished(true);
		return true;
	}
}
