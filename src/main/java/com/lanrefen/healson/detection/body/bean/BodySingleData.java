/*
 * One row of the constitution test detail screen: item name, measured value, hint text and a flag
 * for whether the value is normal. Only the full constructor sets them.
 */
package com.lanrefen.healson.detection.body.bean;

/** 体质检测详情的一行 */
public class BodySingleData {
	private String name;
	private String data;
	private String hint;
	private boolean normal;

	public BodySingleData() {
	}

	public BodySingleData(String name, String data, String hint, boolean normal) {
		this.name = name;
		this.data = data;
		this.hint = hint;
		this.normal = normal;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getHint() {
		return hint;
	}

	public boolean isNormal() {
		return normal;
	}
}
