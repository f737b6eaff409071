/*
 * Describes one alarm record as an ArrayRequest element. It has string ids, flag integers, time
 * strings, an optional heart rate and a location given as city, address, type and a
 * longitude/latitude pair. It only stores and returns values through getters and setters, with no
 * parsing, validation or conversion.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

public class AqgSosRecord extends ArrayRequest<AqgSosRecord> {
	private String _id;
	private String user_oid;//报警人
	private String device_oid;
	/**
	 * The flag is a boxed Integer rather than a boolean, so null is possible alongside whatever
	 * values the source sends; nothing here maps it to true or false.
	 */
	private Integer isProcessed;//是否已经管理员处理
	private String type;//报警原因
	/**
	 * Times stay as raw strings; no parsing or format check happens in this class.
	 */
	private String time_begin;//报警时间
	private String created_at;//记录创建时间
	/**
	 * Like isProcessed, this is a nullable Integer flag with no conversion applied.
	 */
	private Integer is_removed;//记录失效标志
	/**
	 * Boxed, so an alarm without a reading keeps null here rather than zero.
	 */
	private Integer heartrate;
	private String city;
	private String address;
	private String location_type;//定位类型
	/**
	 * Longitude and latitude are separate nullable Doubles; nothing here ensures both are set
	 * together or checks their range.
	 */
	private Double location_longitude;
	private Double location_latitude;
	private String operateDate;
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
	public Integer getIsProcessed() {
		return isProcessed;
	}
	public void setIsProcessed(Integer isProcessed) {
		this.isProcessed = isProcessed;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime_begin() {
		return time_begin;
	}
	public void setTime_begin(String time_begin) {
		this.time_begin = time_begin;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public Integer getIs_removed() {
		return is_removed;
	}
	public void setIs_removed(Integer is_removed) {
		this.is_removed = is_removed;
	}
	public Integer getHeartrate() {
		return heartrate;
	}
	public void setHeartrate(Integer heartrate) {
		this.heartrate = heartrate;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLocation_type() {
		return location_type;
	}
	public void setLocation_type(String location_type) {
		this.location_type = location_type;
	}
	public Double getLocation_longitude() {
		return location_longitude;
	}
	public void setLocation_longitude(Double location_longitude) {
		this.location_longitude = location_longitude;
	}
	public Double getLocation_latitude() {
		return location_latitude;
	}
	public void setLocation_latitude(Double location_latitude) {
		this.location_latitude = location_latitude;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}


}
