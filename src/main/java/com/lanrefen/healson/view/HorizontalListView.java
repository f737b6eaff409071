/*
 * Lays adapter views out in a row and scrolls them horizontally, recycling views that leave the
 * viewport. Touch gestures only change nextX or start a fling on the Scroller, then request a
 * layout. onLayout clamps nextX to [0, maxX], removes children that would move off screen, fills
 * gaps on both sides from the adapter, and shifts all children by dx = currentX - nextX.
 * leftViewIndex and rightViewIndex bracket the adapter positions on screen, displayOffset is the
 * first child's left edge, and detached views wait in removedViewQueue for reuse as convertView.
 */
package com.lanrefen.healson.view;

import android.content.Context;
import android.database.DataSetObserver;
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
 * List laid out left to right, scrolled and flung horizontally. Item views are recycled; clicks go
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Adapter position just left of the first child, or -1 when the first child is item 0; child i
	 * shows position leftViewIndex + 1 + i.
	 */
	private int leftViewIndex = -1;
	/**
	 * Adapter position just right of the last child, which is the next item fillListRight adds.
	 */
	private int rightViewIndex = 0;
	/**
	 * Scroll offset already applied to the children; nextX is the requested offset, and onLayout
	 * reconciles the two.
	 */
	private int currentX;
	private int nextX;
	/**
	 * Largest allowed scroll offset; it stays at MAX_VALUE until fillListRight measures the last
	 * item.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left coordinate of the first child; zero or negative when that child is partly scrolled off.
	 */
	private int displayOffset = 0;
	/**
	 * Set by the data observer and consumed in the next onLayout, which rebuilds the children at
	 * the same scroll offset.
	 */
	private boolean dataChanged = false;
	/**
	 * Detached children are handed back to the adapter as convertView; poll returns null when the
	 * queue is empty, so the adapter creates a fresh view.
	 */
	private final Queue<View> removedViewQueue = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gesture;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation drops all children and returns to offset 0, unlike onChanged, which
			// keeps the offset.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling so the content stays under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				synchronized (HorizontalListView.this) {
					// Velocity is negated because a leftward swipe (negative velocityX) must
					// increase the offset; the fling is bounded to [0, maxX].
					scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
				}
				requestLayout();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				synchronized (HorizontalListView.this) {
					// distanceX is positive when the finger moves left, which scrolls further
					// through the list.
					nextX += (int) distanceX;
				}
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is compared, so a tap anywhere in a child's column hits it.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Converts a child index to an adapter position: leftViewIndex 4 and i = 2
						// give position 7.
						int position = leftViewIndex + 1 + i;
						if (getOnItemClickListener() != null) {
							getOnItemClickListener().onItemClick(HorizontalListView.this, child, position,
									adapter.getItemId(position));
						}
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Resets the bookkeeping to the unscrolled state without touching the child views; callers
	 * remove the children themselves.
	 */
	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so that adapter's changes no longer trigger
		// layouts here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		// A new adapter starts at offset 0 with no children, and the next onLayout fills the row
		// from item 0.
		reset();
	}

	@Override
	public View getSelectedView() {
		// Selection is not tracked, so there is no selected view to return.
		return null;
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromLeft(position, 0);
	}

	/**
	 * Scrolls so that the item at position starts x pixels from the left edge. Items are taken to
	 * be as wide as the first one.
	 */
	public synchronized void setSelectionFromLeft(int position, int x) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Measures item 0 through a recycled view, returns the view to the queue, and uses its
		// width for every item: position 5 with 120px items and x = 40 gives nextX = 560.
		View child = adapter.getView(0, removedViewQueue.poll(), this);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		removedViewQueue.offer(child);
		// Stops a running fling so it cannot overwrite nextX in the next onLayout.
		scroller.forceFinished(true);
		nextX = Math.max(0, position * child.getMeasuredWidth() - x);
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Default params wrap the width and fill the height, so each item sets its own width.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout does not request another layout, which matters because this runs inside
		// onLayout; viewPos -1 appends the child and 0 prepends it.
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// After a data change, children are rebuilt from item 0 with currentX at 0 and nextX at
		// the old offset, so dx shifts them back to the same scroll position and maxX is
		// recomputed.
		if (dataChanged) {
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		// While a fling runs, its current position replaces the gesture-driven nextX.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// Clamps the offset to the content bounds and stops the fling at either end so it stops
		// requesting layouts.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}

		// dx is how far children move: scrolling 30px further gives dx = -30, shifting every child
		// 30px left.
		int dx = currentX - nextX;
		// Removal comes first so the fill loops start from the surviving edge children, and
		// positioning comes last so old and new children are placed in one pass.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;

		// The Scroller only advances when polled, so another layout pass is posted while the fling
		// continues.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		// New items on the right start at the last child's right edge, or at 0 when there are no
		// children.
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds items while the row, after the pending shift, would still end short of the right
		// edge: with width 480, dx -30 and edge 400, 370 < 480, so one more item is added.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// Once the last item is placed, the content width is known, and maxX is the offset at
			// which its right edge meets this view's right edge; content narrower than the view
			// clamps to 0.
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = currentX + rightEdge - getWidth();
			}
			if (maxX < 0) {
				maxX = 0;
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Prepends earlier items while a gap would remain at the left edge, moving displayOffset
		// left by each item's width so positionItems starts the row further left.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// Children whose right edge would land at or left of 0 are recycled; displayOffset grows
		// by their width so the new first child keeps its place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Children that would start at or past the right edge are recycled, and rightViewIndex
		// steps back so they are added again when scrolled back into view.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are placed edge to edge from the shifted displayOffset, each at its
			// measured size from the top.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event even when a child handled it, so scrolling and
		// flinging work over clickable items.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}
}
