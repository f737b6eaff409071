/*
 * Holds one blood-oxygen reading: its ids, the spo2 and heart_rate values, a condition text and
 * two date strings. Its natural order puts larger check_date strings first, which the archive
 * factory reverses for the chart.
 */
package com.lanrefen.healson.archive.sp2;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 
 * @Description: 血氧实体类
 */
public class SPO2 extends ArrayRequest<SPO2> implements Comparable<SPO2> {
	private int uid;
	private int fid;
	private int relationuid;
	private int spo2;
	private int heart_rate;
	private String condition;
	private String check_date;
	private String operate_date;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getRelationuid() {
		return relationuid;
	}
	public void setRelationuid(int relationuid) {
		this.relationuid = relationuid;
	}
	public int getSpo2() {
		return spo2;
	}
	public void setSpo2(int spo2) {
		this.spo2 = spo2;
	}
	public int getHeart_rate() {
		return heart_rate;
	}
	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getCheck_date() {
		return check_date;
	}
	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}
	public String getOperate_date() {
		return operate_date;
	}
	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}
	@Override
	public int compareTo(SPO2 another) {
		return another.getCheck_date().compareTo(getCheck_date());
	}
	
	
}
