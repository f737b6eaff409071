/*
 * Maximum, minimum and average heart rate of the last sleep; each may be null.
 */
package com.lanrefen.healson.smws.bean;

/**
 * Heart rate of the last sleep.
 */
public class SmwsHeartBeatStatusDto {
	private Integer maxHeartbeat;
	private Integer minHeartbeat;
	private Integer avgHeartbeat;
	public Integer getMaxHeartbeat() {
		return maxHeartbeat;
	}
	public Integer getMinHeartbeat() {
		return minHeartbeat;
	}
	public Integer getAvgHeartbeat() {
		return avgHeartbeat;
	}
}
