// Stand-in for AChartEngine's DefaultRenderer (library not served): settings shared by all charts.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds chart settings for GraphicalView to read. The zoom, zoom-button, pan and click settings
 * have no getters here and change nothing, whereas AChartEngine's view acts on them.
 */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle = "";
	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private int mLabelsColor = Color.LTGRAY;
	private float mLegendTextSize = 12;
	private int mLegendHeight;
	private boolean mShowLegend = true;
	private int[] mMargins = { 20, 30, 10, 20 };
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private boolean mZoomEnabled = true;
	private boolean mZoomButtonsVisible;
	private boolean mPanEnabled = true;
	private boolean mClickEnabled;
	private boolean mDisplayValues;
	private boolean mShowGrid;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
	public int getSeriesRendererCount() { return mRenderers.size(); }
	public void setChartTitle(String title) { mChartTitle = title; }
	public String getChartTitle() { return mChartTitle; }
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public float getChartTitleTextSize() { return mChartTitleTextSize; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public int getLabelsColor() { return mLabelsColor; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }
	public float getLegendTextSize() { return mLegendTextSize; }
	public void setLegendHeight(int height) { mLegendHeight = height; }
	public int getLegendHeight() { return mLegendHeight; }
	public void setShowLegend(boolean showLegend) { mShowLegend = showLegend; }
	public boolean isShowLegend() { return mShowLegend; }
	/** {top, left, bottom, right} in pixels. */
	public void setMargins(int[] margins) { mMargins = margins; }
	public int[] getMargins() { return mMargins; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public int getBackgroundColor() { return mBackgroundColor; }
	public void setZoomEnabled(boolean enabled) { mZoomEnabled = enabled; }
	public void setZoomButtonsVisible(boolean visible) { mZoomButtonsVisible = visible; }
	public void setPanEnabled(boolean enabled) { mPanEnabled = enabled; }
	public void setClickEnabled(boolean enabled) { mClickEnabled = enabled; }
	public void setDisplayValues(boolean display) { mDisplayValues = display; }
	public boolean isDisplayValues() { return mDisplayValues; }
	public void setShowGrid(boolean showGrid) { mShowGrid = showGrid; }
	public boolean isShowGrid() { return mShowGrid; }
}
