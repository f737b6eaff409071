/*
 * Adds a pull-down header and a load-more footer to a ListView and drives both from onTouchEvent.
 * Dragging down at the top grows the header by a damped amount; releasing past headerTrigger sets
 * refreshing, holds the header at that height and calls onRefresh, and a shorter pull collapses
 * it. The refreshing, loading and noMore flags block new requests until stopRefresh, stopLoadMore
 * or setPullLoadEnable clears them, and neither a refresh nor a load can start while the other
 * runs.
 */
package com.lanrefen.healson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull down to refresh (a header row, always header 0) and pull up or click to load
 * more (a footer row). The listener's onRefresh/onLoadMore run until stopRefresh/stopLoadMore.
 */
public class MListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this before it is applied to the header, so a 90px drag grows
	 * the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	/**
	 * -1 marks no active drag; it is reset on up or cancel so the next gesture seeds it again.
	 */
	private float lastY = -1;
	/**
	 * Raw Y at touch-down, used to measure the total upward drag for load-more.
	 */
	private float downY;

	private LinearLayout headerContent;
	private TextView headerHint, headerTime;
	/**
	 * Header height in pixels (60 dp) that a release must exceed to start a refresh.
	 */
	private int headerTrigger;
	private boolean enablePullRefresh = true;
	private boolean refreshing;

	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private int footerTrigger;
	/**
	 * Off by default, so the footer stays hidden until setPullLoadEnable(true).
	 */
	private boolean enablePullLoad;
	private boolean loading;
	/**
	 * Set by hasNoMore; blocks startLoadMore until setPullLoadEnable resets it.
	 */
	private boolean noMore;

	public MListView(Context context) {
		super(context);
		init(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerTrigger = (int) (60 * density);
		footerTrigger = (int) (50 * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// The header content starts at height 0, so the header row is invisible until a pull
		// changes its layout height.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header; the getFirstVisiblePosition() == 0 checks below rely
		// on this row being position 0.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		footerContent.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerContent.addView(footerProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		footerContent.addView(footerHint);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Clears noMore and any loading state, so calling this is how loading reopens after
		// hasNoMore.
		noMore = false;
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		// Acts only while refreshing, so a stray call cannot collapse a header the user is still
		// dragging.
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("查看更多");
		}
	}

	/**
	 * Marks the end of the data: load-more stops until setPullLoadEnable is called again.
	 */
	public void hasNoMore() {
		stopLoadMore();
		noMore = true;
		footerHint.setText("没有更多了");
	}

	private void startLoadMore() {
		// Returns early while disabled, already loading, refreshing, or after hasNoMore, so
		// onLoadMore is called once per load until stopLoadMore.
		if (!enablePullLoad || loading || refreshing || noMore) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY if no down event reset it, so the first move in that case gives a delta of
		// 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			downY = lastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header changes only while the list is at its top; once the header is open,
			// negative deltas also pass, so moving the finger up shrinks it.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderHeight() > headerTrigger ? "松开刷新数据" : "下拉刷新");
				// Keeps the header pinned at the top while its height changes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A release past the trigger starts a refresh and snaps the header to exactly
				// headerTrigger: with a 120px trigger, a 150px header snaps to 120 while onRefresh
				// runs.
				if (enablePullRefresh && !refreshing && !loading && getHeaderHeight() > headerTrigger) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					setHeaderHeight(headerTrigger);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (!refreshing) {
					setHeaderHeight(0);
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getRawY() > footerTrigger
					&& getLastVisiblePosition() == getCount() - 1 && !canScrollVertically(1)) {
				startLoadMore();
			}
			break;
		}
		// The base ListView still receives every event, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
