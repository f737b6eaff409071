/*
 * Breathing counts of the last sleep. They are boxed Integers, so an absent count is null.
 */
package com.lanrefen.healson.smws.bean;

/**
 * Breathing of the last sleep.
 */
public class SmwsBreathStatusDto {
	private Integer apneaNum;
	private Integer noBreathNum;
	private Integer lowBreathNum;
	/**
	 * Kept as the server's string; nothing here parses it.
	 */
	private String snoringTime;
	private Integer avgBreath;
	public Integer getApneaNum() {
		return apneaNum;
	}
	public Integer getNoBreathNum() {
		return noBreathNum;
	}
	public Integer getLowBreathNum() {
		return lowBreathNum;
	}
	public String getSnoringTime() {
		return snoringTime;
	}
	public Integer getAvgBreath() {
		return avgBreath;
	}
}
