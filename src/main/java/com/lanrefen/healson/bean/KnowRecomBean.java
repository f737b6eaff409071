/*
 * Immutable entry pairing recommendation text and an energy string with integer type and time
 * codes, all set by the constructor.
 */
package com.lanrefen.healson.bean;

/**
 * 饮食推荐一条: type 1普通 2减重 其他清淡; time 1早 2午 其他晚
 */
public class KnowRecomBean {
	private String info;
	private int type;
	/**
	 * energy is text, not a number.
	 */
	private String energy;
	private int time;

	public KnowRecomBean(String info, int type, String energy, int time) {
		this.info = info;
		this.type = type;
		this.energy = energy;
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public int getType() {
		return type;
	}

	public String getEnergy() {
		return energy;
	}

	public int getTime() {
		return time;
	}
}
