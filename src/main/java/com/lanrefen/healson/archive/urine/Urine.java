/*
 * Holds one bua reading with its ids and check and operate dates. It is the row type that
 * UrineDetailAdapter displays.
 */
package com.lanrefen.healson.archive.urine;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 血尿酸 (bua) of one reading; sorts newest first.
 */
public class Urine extends ArrayRequest<Urine> implements Comparable<Urine> {
	private int uid;
	private int fid;
	private int relationuid;
	/**
	 * The adapter shows this float through string concatenation, so a value of 6.0 appears as
	 * "6.0".
	 */
	private float bua;
	private String check_date;
	private String operate_date;

	/**
	 * Reverses the operands of String.compareTo, so dates in one fixed format sort later-first. A
	 * null check_date throws NullPointerException.
	 */
	@Override
	public int compareTo(Urine another) {
		return another.getCheck_date().compareTo(getCheck_date());
	}

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public int getFid() { return fid; }
	public void setFid(int fid) { this.fid = fid; }
	public int getRelationuid() { return relationuid; }
	public void setRelationuid(int relationuid) { this.relationuid = relationuid; }
	public float getBua() { return bua; }
	public void setBua(float bua) { this.bua = bua; }
	public String getCheck_date() { return check_date; }
	public void setCheck_date(String check_date) { this.check_date = check_date; }
	public String getOperate_date() { return operate_date; }
	public void setOperate_date(String operate_date) { this.operate_date = operate_date; }
}
