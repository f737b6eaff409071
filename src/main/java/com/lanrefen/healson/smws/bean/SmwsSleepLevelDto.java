package com.lanrefen.healson.smws.bean;

/**
 * Shares of deep and light sleep as percent strings, e.g. "30%".
 */
public class SmwsSleepLevelDto {
	private String deepSleepPercent;
	private String lowSleepPercent;
	public String getDeepSleepPercent() {
		return deepSleepPercent;
	}
	public String getLowSleepPercent() {
		return lowSleepPercent;
	}
}
