/*
 * Builds one tab view per ViewPager page inside a strip that fills the width, and keeps strip and
 * pager in step both ways. A tab click sets the pager's current item, while the internal page
 * listener forwards scroll progress to the strip and recolors titles on selection. The strip draws
 * a bottom border, a moving indicator and vertical dividers in onDraw, using a custom TabColorizer
 * if one is set and the built-in color arrays otherwise. setCustomTabView only affects tabs built
 * by a later setViewPager.
 */
package com.lanrefen.healson.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page title, an indicator under the selected tab and
 * dividers between tabs. Tabs fill the width evenly.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * 0 means no custom layout, so tabs are plain TextViews from createDefaultTabView.
	 */
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	/**
	 * Index 0 is the selected title color and index 1 is used for every other title; null leaves
	 * title colors untouched.
	 */
	private int[] textColors;

	private ViewPager viewPager;
	private InternalViewPagerListener pageChangeListener;
	private final SlidingTabStrip tabStrip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the strip to this view's width so the weighted tabs share it.
		setFillViewport(true);
		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Plain colors replace any custom colorizer and repeat by tab index when there are fewer
		// colors than tabs.
		tabStrip.setSelectedIndicatorColors(colors);
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	/**
	 * @param colors {selected, normal}
	 */
	public void setTextColrs(int[] colors) {
		textColors = colors;
		updateTextColors();
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed and the listener is detached from the previous pager before
		// attaching, so swapping pagers leaves no stale callbacks.
		tabStrip.removeAllViews();
		if (this.viewPager != null && pageChangeListener != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		this.viewPager = viewPager;
		if (viewPager != null) {
			pageChangeListener = new InternalViewPagerListener();
			viewPager.addOnPageChangeListener(pageChangeListener);
			populateTabStrip();
			// Places the indicator under the current page immediately rather than waiting for a
			// scroll event.
			tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		// The pager needs its adapter before this call; tabs are created once here and are not
		// rebuilt when the adapter's data changes.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView tabTitleView;
			if (tabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				// With a custom layout, the title TextView is found inside it by id.
				tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
			} else {
				tabTitleView = createDefaultTabView(getContext());
				tabView = tabTitleView;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			}
			// Width 0 with weight 1 gives every tab an equal share of the strip, overriding any
			// width the layout set.
			lp.width = 0;
			lp.weight = 1;
			tabView.setLayoutParams(lp);
			tabTitleView.setText(adapter.getPageTitle(i));
			// Copied into a final local so each click listener captures its own tab index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		updateTextColors();
	}

	private TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(14);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private void updateTextColors() {
		// Does nothing until both colors and a pager are set, so whichever is set second applies
		// the colors.
		if (textColors == null || viewPager == null) {
			return;
		}
		int selected = viewPager.getCurrentItem();
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View tabView = tabStrip.getChildAt(i);
			// Uses the same title lookup as populateTabStrip; a custom layout without that id is
			// skipped.
			TextView title = tabViewLayoutId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : (TextView) tabView;
			if (title != null) {
				title.setTextColor(i == selected ? textColors[0] : textColors[1]);
			}
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// HorizontalScrollView clamps scrollTo to its range, so while the tabs fit the width
			// this leaves the strip in place.
			scrollTo(selectedChild.getLeft() + positionOffset, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores positions that have no tab.
			if (position < 0 || position >= tabStrip.getChildCount()) {
				return;
			}
			tabStrip.onViewPagerPageChanged(position, positionOffset);
			View selectedTitle = tabStrip.getChildAt(position);
			// Scrolling follows the swipe: 40% of the way from tab 1 to tab 2 with 200px tabs
			// scrolls to tab 1's left edge plus 80.
			scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// In the idle state the indicator is placed here directly; otherwise onPageScrolled
			// moves it as the page slides.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Title colors change on selection, not gradually during the scroll.
			updateTextColors();
		}
	}

	private static class SlidingTabStrip extends LinearLayout {
		/**
		 * Both are dp converted to pixels (2 dp border, 3 dp indicator) and are drawn along the
		 * bottom edge.
		 */
		private final int bottomBorderThickness;
		private final int indicatorThickness;
		private final Paint bottomBorderPaint = new Paint();
		private final Paint indicatorPaint = new Paint();
		private final Paint dividerPaint = new Paint();

		private int selectedPosition;
		/**
		 * Fraction from 0 to 1 of the way from selectedPosition toward the next tab, as reported
		 * by onPageScrolled.
		 */
		private float selectionOffset;

		private TabColorizer customTabColorizer;
		private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();

		SlidingTabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns it back on for the indicator and
			// dividers.
			setWillNotDraw(false);
			float density = getResources().getDisplayMetrics().density;
			bottomBorderThickness = (int) (2 * density);
			indicatorThickness = (int) (3 * density);
			bottomBorderPaint.setColor(Color.argb(0x26, 0, 0, 0));
			dividerPaint.setStrokeWidth((int) (1 * density));
			// Defaults are one indicator color and one translucent black divider color, repeated
			// for every tab.
			defaultTabColorizer.setIndicatorColors(0xFF33B5E5);
			defaultTabColorizer.setDividerColors(Color.argb(0x20, 0, 0, 0));
		}

		void setCustomTabColorizer(TabColorizer customTabColorizer) {
			this.customTabColorizer = customTabColorizer;
			invalidate();
		}

		void setSelectedIndicatorColors(int... colors) {
			customTabColorizer = null;
			defaultTabColorizer.setIndicatorColors(colors);
			invalidate();
		}

		void setDividerColors(int... colors) {
			customTabColorizer = null;
			defaultTabColorizer.setDividerColors(colors);
			invalidate();
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			selectedPosition = position;
			selectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			final int height = getHeight();
			final int childCount = getChildCount();
			// Dividers are half the strip height and centred vertically.
			final int dividerHeightPx = height / 2;
			final TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;

			if (childCount > 0) {
				View selectedTitle = getChildAt(selectedPosition);
				int left = selectedTitle.getLeft();
				int right = selectedTitle.getRight();
				int color = tabColorizer.getIndicatorColor(selectedPosition);
				// Between tabs, the indicator edges are interpolated: offset 0.25 from a tab at
				// 0..100 toward one at 100..200 gives 25..125.
				if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
					View nextTitle = getChildAt(selectedPosition + 1);
					left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
					right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
				}
				indicatorPaint.setColor(color);
				canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
			}

			// The border spans the full width and is drawn over the lower part of the indicator.
			canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

			int separatorTop = (height - dividerHeightPx) / 2;
			// One divider at the right edge of each tab except the last.
			for (int i = 0; i < childCount - 1; i++) {
				View child = getChildAt(i);
				dividerPaint.setColor(tabColorizer.getDividerColor(i));
				canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx,
						dividerPaint);
			}
		}
	}

	private static class SimpleTabColorizer implements TabColorizer {
		private int[] indicatorColors;
		private int[] dividerColors;

		@Override
		public final int getIndicatorColor(int position) {
			// Colors wrap by position, so two colors give tab 3 the color at index 1.
			return indicatorColors[position % indicatorColors.length];
		}

		@Override
		public final int getDividerColor(int position) {
			return dividerColors[position % dividerColors.length];
		}

		void setIndicatorColors(int... colors) {
			// At least one color is needed, since lookups take the position modulo the array
			// length.
			indicatorColors = colors;
		}

		void setDividerColors(int... colors) {
			dividerColors = colors;
		}
	}
}
