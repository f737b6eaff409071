package com.lanrefen.healson.smws.bean;

/**
 * In bed (isInBed 1) and the live breath and heart rate; negative = absent.
 */
public class SmwsCurrentSleepStatusDto {
	private Integer isInBed;
	private Integer breath;
	private Integer heartbeat;
	public Integer getIsInBed() {
		return isInBed;
	}
	public Integer getBreath() {
		return breath;
	}
	public Integer getHeartbeat() {
		return heartbeat;
	}
}
