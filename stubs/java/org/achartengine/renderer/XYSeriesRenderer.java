// Stand-in for AChartEngine's XYSeriesRenderer (library not served): line, point and value-text style of one series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * The point style starts null in this stub, whereas AChartEngine's XYSeriesRenderer starts it
	 * at PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private float mPointStrokeWidth = 1;
	private float mLineWidth = 1;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private int mDisplayChartValuesDistance = 100;

	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public PointStyle getPointStyle() { return mPointStyle; }
	public void setPointStrokeWidth(float width) { mPointStrokeWidth = width; }
	public float getPointStrokeWidth() { return mPointStrokeWidth; }
	public void setLineWidth(float width) { mLineWidth = width; }
	public float getLineWidth() { return mLineWidth; }
	public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
	public boolean isDisplayChartValues() { return mDisplayChartValues; }
	public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
	public float getChartValuesTextSize() { return mChartValuesTextSize; }
	public void setChartValuesSpacing(float spacing) { mChartValuesSpacing = spacing; }
	public float getChartValuesSpacing() { return mChartValuesSpacing; }
	public void setDisplayChartValuesDistance(int distance) { mDisplayChartValuesDistance = distance; }
	public int getDisplayChartValuesDistance() { return mDisplayChartValuesDistance; }
}
