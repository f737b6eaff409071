package com.lanrefen.healson.smws.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * Sleep of one day (date yyyy-MM-dd) in minutes of deep sleep, light sleep and awake in bed.
 */
public class SmwsPeriodSleepQuiltyDto extends ArrayRequest<SmwsPeriodSleepQuiltyDto> {
	private String date;
	private Integer deepSleepTime;
	private Integer lowSleepTime;
	private Integer awakeTime;
	public String getDate() {
		return date;
	}
	public Integer getDeepSleepTime() {
		return deepSleepTime;
	}
	public Integer getLowSleepTime() {
		return lowSleepTime;
	}
	public Integer getAwakeTime() {
		return awakeTime;
	}
}
