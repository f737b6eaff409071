/*
 * Holds three doubles with plain accessors; each starts at 0.0, so a field never set reads as
 * zero.
 */
package com.lanrefen.healson.archive.rebuild.bean;

/**
 * Max, min and average of one series.
 */
public class BaseData {
	private double max;
	private double min;
	private double avg;

	public double getMax() { return max; }
	public void setMax(double max) { this.max = max; }
	public double getMin() { return min; }
	public void setMin(double min) { this.min = min; }
	public double getAvg() { return avg; }
	public void setAvg(double avg) { this.avg = avg; }
}
