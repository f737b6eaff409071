// Stand-in for AChartEngine's SimpleSeriesRenderer (library not served): style of one series or pie slice.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private NumberFormat mChartValuesFormat;
	private boolean mShowLegendItem = true;

	public void setColor(int color) { mColor = color; }
	public int getColor() { return mColor; }
	public void setChartValuesFormat(NumberFormat format) { mChartValuesFormat = format; }
	public NumberFormat getChartValuesFormat() { return mChartValuesFormat; }
	public void setShowLegendItem(boolean showLegend) { mShowLegendItem = showLegend; }
	public boolean isShowLegendItem() { return mShowLegendItem; }
}
