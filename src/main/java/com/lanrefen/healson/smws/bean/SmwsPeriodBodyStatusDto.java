/*
 * One day's record in an array response, giving one x position of the body trend chart.
 */
package com.lanrefen.healson.smws.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * Body status of one day (date yyyy-MM-dd).
 */
public class SmwsPeriodBodyStatusDto extends ArrayRequest<SmwsPeriodBodyStatusDto> {
	/**
	 * The chart reads characters 8 and 9 as the day label.
	 */
	private String date;
	private Integer avgHeartbeat;
	private Integer avgBreath;
	private Integer apneaNum;
	public String getDate() {
		return date;
	}
	public Integer getAvgHeartbeat() {
		return avgHeartbeat;
	}
	public Integer getAvgBreath() {
		return avgBreath;
	}
	public Integer getApneaNum() {
		return apneaNum;
	}
}
