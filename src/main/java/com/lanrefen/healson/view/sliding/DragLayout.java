/*
 * Slides a panel vertically over a fixed background using ViewDragHelper. It needs two or three
 * ViewGroup children: the background, an optional title bar and a detail panel that stays directly
 * below the title. The panel's top runs from paddingTop when open to paddingTop + range when
 * closed, and range comes from an attribute or from 60% of the padded height. Each position change
 * reports a percent and a status to the DragListener. A release settles the panel open or closed,
 * and computeScroll drives that animation frame by frame.
 */
package com.lanrefen.healson.view.sliding;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrefen.health.healson.R;

public class DragLayout extends FrameLayout {
	private ViewDragHelper dragHelper;
	private ViewGroup backView, titleView, detailView;
	/**
	 * Distance in pixels between the open and closed tops; 0 from attributes means onSizeChanged
	 * computes it.
	 */
	private int range;
	private int wid, hgt;
	private boolean isIncludeTtitle = true;
	/**
	 * True when range came from the attribute, so onSizeChanged keeps it.
	 */
	private boolean isExactly;
	/**
	 * Stays null until the first drag event; onLayout treats null like Close.
	 */
	private Status status;

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public interface DragListener {
		void open();

		void close();

		void draging(float percent);
	}

	public static enum Status {
		Open, Close, Draging
	}

	private DragListener dragListener;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.sliding_up_style);
		// The attribute default is false, which overrides the field's initial true.
		isIncludeTtitle = typedArray.getBoolean(R.styleable.sliding_up_style_sliding_include_title, false);
		range = typedArray.getDimensionPixelOffset(R.styleable.sliding_up_style_sliding_range, 0);
		isExactly = range != 0;
		typedArray.recycle();
	}

	public void init() {
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// In title mode the detail panel cannot be grabbed, so only the background and the
				// title start drags; the detail follows the title.
				if (isIncludeTtitle) {
					if (child == detailView) {
						return false;
					}
				}
				return true;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				// 背景视图保持原值，可拖动视图限定范围，其余视图归零
				if (child != backView) {
					if (isIncludeTtitle) {
						if (child == titleView) {
							return fixTopValue(top);
						}
					} else if (child == detailView) {
						return fixTopValue(top);
					}
					top = 0;
				}
				return top;
			}

			private int fixTopValue(int top) {
				// Example: with paddingTop 10 and range 300, a top of 5 becomes 10 and a top of
				// 400 becomes 310.
				return Math.min(Math.max(top, getPaddingTop()),
						range + getPaddingTop()); // 限定范围
			}

			@Override
			public void onViewPositionChanged(View changedView, int left,
					int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);
				// Current top of the sliding view: the title in title mode, otherwise the detail
				// panel.
				int newTop = 0;
				if (isIncludeTtitle) {
					newTop = titleView.getTop();
				} else {
					newTop = detailView.getTop();
				}
				if (changedView == backView) {
					newTop += dy;// 当拖动的是背景的时候,自己处理子View移动
				}
				// Clamping keeps background drags from pushing the panel past the open or closed
				// position.
				newTop = fixTopValue(newTop);
				if (isIncludeTtitle) {
					if (changedView == backView) {
						// The background's own clamp let it move, so it is put back to its padded
						// bounds and its dy is passed to the panel instead.
						at(backView, getPaddingLeft(), getPaddingTop(), wid
								- getPaddingRight(), hgt - getPaddingBottom());
						at(titleView, getPaddingLeft(), newTop, wid
								- getPaddingRight(), titleView.getHeight()
								+ newTop);
						at(detailView, getPaddingLeft(), titleView.getHeight()
								+ newTop, wid - getPaddingRight(), hgt
								- getPaddingBottom());
					} else {
						// When the title itself moved, the helper already placed it, so only the
						// detail panel is moved to stay below it.
						at(detailView, getPaddingLeft(), titleView.getHeight()
								+ newTop, wid - getPaddingRight(), hgt
								- getPaddingBottom());
					}
				} else {
					// A direct drag of the detail panel is already placed by the helper; only a
					// background drag needs manual layout here.
					if (changedView == backView) {
						at(backView, getPaddingLeft(), getPaddingTop(), wid
								- getPaddingRight(), hgt - getPaddingBottom());
						at(detailView, getPaddingLeft(), newTop, wid
								- getPaddingRight(), hgt - getPaddingBottom());
					}
				}
				invalidate();
				// Reports the offset from the open position: 0 when open and range when closed.
				dispatchDragEvent(newTop - getPaddingTop());
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel,
					float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);
				if (isIncludeTtitle) {
					// Near-zero velocity decides by position, and below half the range closes. A
					// downward fling closes and an upward fling opens. The top is measured from
					// paddingTop.
					if (Math.abs(yvel) <= 5
							&& titleView.getTop() - getPaddingTop() > range * 0.5) {
						close();
					} else if (yvel > 5) {
						close();
					} else {
						open();
					}
				} else {
					// Same rule as title mode, measured on the detail panel's top.
					if (Math.abs(yvel) <= 5
							&& detailView.getTop() - getPaddingTop() > range * 0.5) {
						close();
					} else if (yvel > 5) {
						close();
					} else {
						open();
					}
				}
			}
		});
	}

	/**
	 * 分发拖曳事件
	 * 
	 * @param top
	 */
	private void dispatchDragEvent(int top) {
		// Example: with range 300, an offset of 0 gives 1 (Open), 300 gives 0 (Close) and 150
		// gives 0.5.
		float percent = 1 - top * 1f / range;

		if (dragListener != null) {
			dragListener.draging(percent);
		}
		// open or close is called on every dispatch whose percent lands exactly on an end, not
		// just on the first arrival there.
		setStatus(computeStatus(percent));
		if (dragListener != null) {
			if (getStatus() == DragLayout.Status.Open) {
				dragListener.open();
			} else if (getStatus() == DragLayout.Status.Close) {
				dragListener.close();
			}
		}
	}

	private Status computeStatus(float percent) {
		return percent == 1f ? Status.Open : percent == 0f ? Status.Close
				: Status.Draging;
	}

	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		// Linear interpolation: a fraction of 0.25 between 0 and 100 gives 25.
		return startFloat + fraction
				* (endValue.floatValue() - startFloat);
	}



	public void close() {
		close(true);
	}

	public void close(boolean isSmooth) {
		// The closed top lies range pixels below paddingTop.
		int finalTop = range + getPaddingTop();

		relayoutViews(isSmooth, finalTop);
	}

	private void relayoutViews(boolean isSmooth, int finalTop) {
		if (isIncludeTtitle) {
			if (isSmooth) {
				// Starts a settle animation; true means movement is needed, and the posted frame
				// makes computeScroll keep it going.
				if (dragHelper.smoothSlideViewTo(titleView, getPaddingLeft(),
						finalTop)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
			} else {
				// The instant path lays out directly, with the detail panel placed right under the
				// title.
				at(titleView, getPaddingLeft(), finalTop, wid
						- getPaddingRight(), finalTop + titleView.getHeight());
				at(detailView, getPaddingLeft(), finalTop
						+ titleView.getHeight(), wid - getPaddingRight(), hgt
						- getPaddingBottom());
			}
		} else {
			if (isSmooth) {
				if (dragHelper
						.smoothSlideViewTo(detailView, getPaddingLeft(),
								finalTop)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
			} else {
				at(detailView, getPaddingLeft(), finalTop, wid
						- getPaddingRight(), hgt - getPaddingBottom());
			}
		}
		// During a smooth slide, onViewPositionChanged reports each step, so only the instant path
		// dispatches here.
		if (!isSmooth) {
			dispatchDragEvent(finalTop - getPaddingTop());
		}
	}

	private void at(View view, int left, int top, int right,
			int bottom) {
		view.layout(left, top, right, bottom);
	}

	public void open() {
		open(true);
	}

	private void open(boolean isSmooth) {
		int finalTop = getPaddingTop();
		relayoutViews(isSmooth, finalTop);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advances the settle animation one step and asks for another frame until it reports that
		// it is done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		wid = getWidth();
		hgt = getHeight();
		// Example: a height of 1000 with no padding gives a range of 600.
		if (isExactly == false)
			range = (int) (0.6 * (hgt - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int totalCount = isIncludeTtitle ? 3 : 2;
		if (getChildCount() != totalCount) {
			throw new IllegalArgumentException("Draglayou must have "
					+ totalCount + " children!");
		}
		// Index 0 is the background, index 1 is the title or the detail panel, and index 2 is the
		// detail panel in title mode.
		if ((!(getChildAt(0) instanceof ViewGroup))
				|| (!(getChildAt(1) instanceof ViewGroup))
				|| (isIncludeTtitle && !(getChildAt(2) instanceof ViewGroup))) {
			throw new IllegalArgumentException(
					"Draglayou's children must be ViewGroup!");
		}
		backView = (ViewGroup) getChildAt(0);
		if (isIncludeTtitle) {
			titleView = (ViewGroup) getChildAt(1);
			detailView = (ViewGroup) getChildAt(2);
		} else
			detailView = (ViewGroup) getChildAt(1);
	}

	// 在onSizeChanged后确定子View位置
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass puts the panel fully open or fully closed; Draging and null both use
		// the closed positions.
		if (status != null && status == Status.Open) {
			at(backView, getPaddingLeft(), getPaddingTop(), wid
					- getPaddingRight(), hgt - getPaddingBottom());
			if (isIncludeTtitle) {
				at(titleView, getPaddingLeft(), getPaddingTop(), wid
						- getPaddingRight(),
						getPaddingTop() + titleView.getHeight());
				at(detailView, getPaddingLeft(), getPaddingTop()
						+ titleView.getHeight(), wid - getPaddingRight(), hgt
						- getPaddingBottom());
			} else {
				at(detailView, getPaddingLeft(), getPaddingTop(), wid
						- getPaddingRight(), hgt - getPaddingBottom());
			}
		} else {
			at(backView, getPaddingLeft(), getPaddingTop(), wid
					- getPaddingRight(), hgt - getPaddingBottom());
			if (isIncludeTtitle) {
				at(titleView, getPaddingLeft(), range + getPaddingTop(), wid
						- getPaddingRight(), range + getPaddingTop()
						+ titleView.getHeight());
				at(detailView, getPaddingLeft(), range + getPaddingTop()
						+ titleView.getHeight(), wid - getPaddingRight(), hgt
						- getPaddingBottom());
			} else {
				at(detailView, getPaddingLeft(), range + getPaddingTop(), wid
						- getPaddingRight(), hgt - getPaddingBottom());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper sees every event for tracking and decides interception.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Exceptions from the helper are printed and swallowed, and returning true keeps this
			// view receiving the gesture.
			dragHelper.processTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean isIncludeTtitle() {
		return isIncludeTtitle;
	}

	public void setIncludeTtitle(boolean isIncludeTtitle) {
		// Only the flag changes; the child roles assigned in onFinishInflate stay as they were.
		this.isIncludeTtitle = isIncludeTtitle;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
