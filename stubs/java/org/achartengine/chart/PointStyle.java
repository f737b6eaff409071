// Stand-in for AChartEngine's PointStyle (library not served): the point style the app uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
