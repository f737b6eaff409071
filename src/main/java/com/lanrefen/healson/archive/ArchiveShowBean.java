/*
 * Carries everything one chart needs: a series title, the data values, the axis and chart titles,
 * the x-axis labels, the number of y labels, the y range, whether values are drawn on the bars,
 * and a margin array. The fields are plain mutable state. Arrays are stored and returned by
 * reference, so a caller that edits an array it passed in or got back changes the bean too.
 */
package com.lanrefen.healson.archive;

public class ArchiveShowBean {
	private String datasetTitle;
	private double[] datas;
	private String yTitle;
	private String xTitle;
	private String title;
	private String[] xPoints;
	private int yLables;
	private double ymax;
	private double ymin;
	/**
	 * Defaults to true, so beans built with the nine-argument constructor show values unless
	 * setShowValue(false) is called later.
	 */
	private boolean isShowValue = true;
	/**
	 * Holds four entries. The default stays in place for the no-argument and nine-argument
	 * constructors.
	 */
	private int[] leftMargin = new int[] { 20, 20, 20, 20 };
	
	public ArchiveShowBean(){
		
	}
	
	/**
	 * Assigns each argument directly and leaves isShowValue and leftMargin at their field
	 * defaults.
	 */
	public ArchiveShowBean(String datasetTitle, double[] datas, String yTitle,
			String xTitle, String title, String[] xPoints, int yLables,
			double ymax, double ymin) {
		this.datasetTitle = datasetTitle;
		this.datas = datas;
		this.yTitle = yTitle;
		this.xTitle = xTitle;
		this.title = title;
		this.xPoints = xPoints;
		this.yLables = yLables;
		this.ymax = ymax;
		this.ymin = ymin;
	}
	/**
	 * 添加显示柱状值和左边距这2属性
	 * @param datasetTitle
	 * @param datas
	 * @param yTitle
	 * @param xTitle
	 * @param title
	 * @param xPoints
	 * @param yLables
	 * @param ymax
	 * @param ymin
	 * @param isShowValue
	 * @param leftMargin
	 */
	public ArchiveShowBean(String datasetTitle, double[] datas, String yTitle,
			String xTitle, String title, String[] xPoints, int yLables,
			float ymax, double ymin,boolean isShowValue,int[] leftMargin) {
		// The float ymax is widened to double before delegating. The two extra settings are
		// applied after that call, so they replace the field defaults.
		this(datasetTitle, datas, yTitle, xTitle, title, xPoints, yLables, (double)ymax, ymin);
		this.isShowValue = isShowValue;
		this.leftMargin = leftMargin;
	}

	public String getDatasetTitle() {
		return datasetTitle;
	}

	public void setDatasetTitle(String datasetTitle) {
		this.datasetTitle = datasetTitle;
	}

	public double[] getDatas() {
		return datas;
	}

	public void setDatas(double[] datas) {
		this.datas = datas;
	}

	public String getyTitle() {
		return yTitle;
	}

	public void setyTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public String getxTitle() {
		return xTitle;
	}

	public void setxTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getxPoints() {
		return xPoints;
	}

	public void setxPoints(String[] xPoints) {
		this.xPoints = xPoints;
	}

	public int getyLables() {
		return yLables;
	}

	public void setyLables(int yLables) {
		this.yLables = yLables;
	}

	public double getYmax() {
		return ymax;
	}

	public void setYmax(double ymax) {
		this.ymax = ymax;
	}

	public double getYmin() {
		return ymin;
	}

	public void setYmin(double ymin) {
		this.ymin = ymin;
	}

	public boolean isShowValue() {
		return isShowValue;
	}

	public void setShowValue(boolean isShowValue) {
		this.isShowValue = isShowValue;
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public int[] getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int[] leftMargin) {
		this.leftMargin = leftMargin;
	}

	
}
