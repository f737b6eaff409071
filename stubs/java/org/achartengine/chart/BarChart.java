// Stand-in for AChartEngine's BarChart (library not served): the bar chart type the app asks for.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
