// Stand-in for AChartEngine's XYSeries (library not served): a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String mTitle;
	private final int mScaleNumber;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		this(title, 0);
	}

	/** A series drawn against y scale scaleNumber of the renderer. */
	public XYSeries(String title, int scaleNumber) {
		mTitle = title;
		mScaleNumber = scaleNumber;
	}

	public int getScaleNumber() {
		return mScaleNumber;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public void clear() {
		mPoints.clear();
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
