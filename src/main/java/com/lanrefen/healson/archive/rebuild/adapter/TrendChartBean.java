/*
 * Plain holder of chart settings with no logic or checks. Each setter keeps the array it is given
 * rather than a copy, so changing that array later also changes what this bean returns.
 */
package com.lanrefen.healson.archive.rebuild.adapter;

/**
 * What a trend chart shows: titles, x labels, one data set (row) per series and, per series, the
 * y scale it is drawn against (0 left, 1 right).
 */
public class TrendChartBean {
	private String chartTitle = "";
	private String xTtitle = "";
	private String yTitle = "";
	private String[] xValues = new String[0];
	/**
	 * Starts null, as do yRightRange and scale, while the titles, x values, data sets and series
	 * titles start empty; code that reads these three must handle null.
	 */
	private double[] yRange;
	private double[] yRightRange;
	/**
	 * Defaults to 5 when no caller sets it.
	 */
	private int yLables = 5;
	private int[] scale;
	private boolean showValue;
	/**
	 * Holds four values by default; any replacement array is stored as given, with no length
	 * check.
	 */
	private int[] margins = { 15, 30, 20, 30 };
	/**
	 * An empty outer array means no series, so a bean that is never filled still returns zero rows
	 * instead of null.
	 */
	private double[][] dataSets = new double[0][];
	private String[] dataSetTitles = new String[0];
	/** values at or below it are not plotted */
	private double minValue = -Double.MAX_VALUE;
	/**
	 * Defaults to 10.
	 */
	private int labelsTextSize = 10;

	public String getChartTitle() { return chartTitle; }
	public void setChartTitle(String chartTitle) { this.chartTitle = chartTitle; }
	public String getxTtitle() { return xTtitle; }
	public void setxTtitle(String xTtitle) { this.xTtitle = xTtitle; }
	public String getyTitle() { return yTitle; }
	public void setyTitle(String yTitle) { this.yTitle = yTitle; }
	public String[] getxValues() { return xValues; }
	public void setxValues(String[] xValues) { this.xValues = xValues; }
	public double[] getyRange() { return yRange; }
	public void setyRange(double[] yRange) { this.yRange = yRange; }
	public double[] getyRightRange() { return yRightRange; }
	public void setyRightRange(double[] yRightRange) { this.yRightRange = yRightRange; }
	public int getyLables() { return yLables; }
	public void setyLables(int yLables) { this.yLables = yLables; }
	public int[] getScale() { return scale; }
	public void setScale(int[] scale) { this.scale = scale; }
	public boolean isShowValue() { return showValue; }
	public void setShowValue(boolean showValue) { this.showValue = showValue; }
	public int[] getMargins() { return margins; }
	public void setMargins(int[] margins) { this.margins = margins; }
	public double[][] getDataSets() { return dataSets; }
	public void setDataSets(double[][] dataSets) { this.dataSets = dataSets; }
	public String[] getDataSetTitles() { return dataSetTitles; }
	public void setDataSetTitles(String[] dataSetTitles) { this.dataSetTitles = dataSetTitles; }
	public double getMinValue() { return minValue; }
	public void setMinValue(double minValue) { this.minValue = minValue; }
	public int getLabelsTextSize() { return labelsTextSize; }
	public void setLabelsTextSize(int labelsTextSize) { this.labelsTextSize = labelsTextSize; }
}
