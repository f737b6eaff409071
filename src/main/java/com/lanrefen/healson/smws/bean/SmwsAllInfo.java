/*
 * Holds the sleep monitor's current state, last-sleep heart and breath figures, sleep-level
 * shares, score and judgement. It is parsed as one object response. Every field may be null, so
 * readers must check each before use.
 */
package com.lanrefen.healson.smws.bean;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * The latest figures of the sleep monitor; any part may be null.
 */
public class SmwsAllInfo extends ObjectRequest<SmwsAllInfo> {
	private SmwsCurrentSleepStatusDto currentSleepStatus;
	private SmwsHeartBeatStatusDto heartBeatStatus;
	private SmwsBreathStatusDto breathStatus;
	private SmwsSleepLevelDto sleepLevel;
	/**
	 * Boxed so that a missing score stays null instead of 0; the judge screen shows "--" for null.
	 */
	private Integer sleepScore;
	private String sleepJudge;
	public SmwsCurrentSleepStatusDto getCurrentSleepStatus() {
		return currentSleepStatus;
	}
	public SmwsHeartBeatStatusDto getHeartBeatStatus() {
		return heartBeatStatus;
	}
	public SmwsBreathStatusDto getBreathStatus() {
		return breathStatus;
	}
	public SmwsSleepLevelDto getSleepLevel() {
		return sleepLevel;
	}
	public Integer getSleepScore() {
		return sleepScore;
	}
	public String getSleepJudge() {
		return sleepJudge;
	}
}
