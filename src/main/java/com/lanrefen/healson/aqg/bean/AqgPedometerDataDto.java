/*
 * Carries one pedometer record as an ArrayRequest element. The record has string ids and times
 * plus boxed step, calorie and target counts. Being Comparable lets a list of records be sorted
 * newest first by time_begin.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

public class AqgPedometerDataDto extends ArrayRequest<AqgPedometerDataDto>  implements Comparable<AqgPedometerDataDto>{
	private String _id;
	private String user_oid;
	private String device_oid;
	private String created_at;
	/**
	 * Kept as a raw string; its text is what compareTo orders on.
	 */
	private String time_begin;
	private Integer value;//累计值
	private Integer difference;//当日增值
	private Integer calorie;//热量
	private String operateDate;
	private String realtime;
	private Integer step_objective;//指定的步数
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getUser_oid() {
		return user_oid;
	}
	public void setUser_oid(String user_oid) {
		this.user_oid = user_oid;
	}
	public String getDevice_oid() {
		return device_oid;
	}
	public void setDevice_oid(String device_oid) {
		this.device_oid = device_oid;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getTime_begin() {
		return time_begin;
	}
	public void setTime_begin(String time_begin) {
		this.time_begin = time_begin;
	}
	public Integer getValue() {
		return value;
	}
	public void setValue(Integer value) {
		this.value = value;
	}
	public Integer getDifference() {
		return difference;
	}
	public void setDifference(Integer difference) {
		this.difference = difference;
	}
	public Integer getCalorie() {
		return calorie;
	}
	public void setCalorie(Integer calorie) {
		this.calorie = calorie;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public String getRealtime() {
		return realtime;
	}
	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}
	public Integer getStep_objective() {
		return step_objective;
	}
	public void setStep_objective(Integer step_objective) {
		this.step_objective = step_objective;
	}
	@Override
	public int compareTo(AqgPedometerDataDto another) {
		return another.getTime_begin().compareTo(getTime_begin());
	}

}
