/*
 * Carries one heart rate reading with getters only. heartrate is an Integer and can be null.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * One heart rate record. Its natural order sorts by time_begin with the newest first.
 */
public class AqgHeartrateDataDto extends ArrayRequest<AqgHeartrateDataDto> implements Comparable<AqgHeartrateDataDto> {
	private String _id;
	private String user_oid;
	private String device_oid;
	private String created_at;
	private String time_begin;
	private Integer heartrate;
	private String operateDate;
	private String realtime;
	public String get_id() {
		return _id;
	}
	public String getUser_oid() {
		return user_oid;
	}
	public String getDevice_oid() {
		return device_oid;
	}
	public String getCreated_at() {
		return created_at;
	}
	public String getTime_begin() {
		return time_begin;
	}
	public Integer getHeartrate() {
		return heartrate;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public String getRealtime() {
		return realtime;
	}
	@Override
	public int compareTo(AqgHeartrateDataDto another) {
		// Compares the other record's string against this one to reverse the order. This follows
		// time order only while time_begin keeps one fixed-width format such as yyyy-MM-dd
		// HH:mm:ss, and both values must be non-null.
		return another.getTime_begin().compareTo(getTime_begin());
	}
}
