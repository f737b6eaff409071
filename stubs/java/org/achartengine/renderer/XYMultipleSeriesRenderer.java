// Stand-in for AChartEngine's XYMultipleSeriesRenderer (library not served): axes, labels and ranges of an XY chart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps axis titles, ranges, label counts and colours for each y scale. Axis bounds that are not
 * set stay NaN, and GraphicalView then fits them to the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private String mXTitle = "";
	private String mYTitle = "";
	private float mAxisTitleTextSize = 12;
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private final double[] mYAxisMin;
	private final double[] mYAxisMax;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private int mXLabelsColor = Color.LTGRAY;
	private final int[] mYLabelsColor;
	private float mPointSize = 3;
	private double mZoomInLimitX;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private int mMarginsColor = Color.TRANSPARENT;

	public XYMultipleSeriesRenderer() { this(1); }

	/** scaleNumber y scales: scale 0 is labelled on the left, the others on the right. */
	public XYMultipleSeriesRenderer(int scaleNumber) {
		mYAxisMin = new double[scaleNumber];
		mYAxisMax = new double[scaleNumber];
		mYLabelsColor = new int[scaleNumber];
		for (int i = 0; i < scaleNumber; i++) {
			mYAxisMin[i] = mYAxisMax[i] = Double.NaN;
			mYLabelsColor[i] = Color.LTGRAY;
		}
	}

	public int getScalesCount() { return mYAxisMin.length; }

	public void setXTitle(String title) { mXTitle = title; }
	public String getXTitle() { return mXTitle; }
	public void setYTitle(String title) { mYTitle = title; }
	public String getYTitle() { return mYTitle; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
	public void setXAxisMin(double min) { mXAxisMin = min; }
	public double getXAxisMin() { return mXAxisMin; }
	public void setXAxisMax(double max) { mXAxisMax = max; }
	public double getXAxisMax() { return mXAxisMax; }
	public void setYAxisMin(double min) { mYAxisMin[0] = min; }
	public double getYAxisMin() { return mYAxisMin[0]; }
	public void setYAxisMax(double max) { mYAxisMax[0] = max; }
	public double getYAxisMax() { return mYAxisMax[0]; }
	public void setYAxisMin(double min, int scale) { mYAxisMin[scale] = min; }
	public double getYAxisMin(int scale) { return mYAxisMin[scale]; }
	public void setYAxisMax(double max, int scale) { mYAxisMax[scale] = max; }
	public double getYAxisMax(int scale) { return mYAxisMax[scale]; }
	public void setXLabels(int xLabels) { mXLabels = xLabels; }
	public int getXLabels() { return mXLabels; }
	public void setYLabels(int yLabels) { mYLabels = yLabels; }
	public int getYLabels() { return mYLabels; }
	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return mXTextLabels; }
	public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return mYLabelsAlign; }
	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	public int getXLabelsColor() { return mXLabelsColor; }
	public void setYLabelsColor(int scale, int color) { mYLabelsColor[scale] = color; }
	public int getYLabelsColor(int scale) { return mYLabelsColor[scale]; }
	public void setPointSize(float size) { mPointSize = size; }
	public float getPointSize() { return mPointSize; }
	/**
	 * The x zoom limit and the per-axis pan flags are stored without getters and affect nothing,
	 * because this view neither zooms nor pans, unlike AChartEngine's.
	 */
	public void setZoomInLimitX(double limit) { mZoomInLimitX = limit; }
	public void setPanEnabled(boolean xEnabled, boolean yEnabled) { mPanXEnabled = xEnabled; mPanYEnabled = yEnabled; }
	public void setMarginsColor(int color) { mMarginsColor = color; }
	public int getMarginsColor() { return mMarginsColor; }
}
