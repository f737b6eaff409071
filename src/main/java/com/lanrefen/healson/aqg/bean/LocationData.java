/*
 * A holder with getters only for a watch's last reported location, time, address, city and device
 * id. The coordinates are nullable Doubles, so callers must check them before unboxing.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * The latest position of the user's watch.
 */
public class LocationData extends ObjectRequest<LocationData> {
	private Double last_location_latitude;
	private Double last_location_longitude;
	private String time_begin;
	private String address;
	private String device_oid;
	private String city;
	public Double getLast_location_latitude() {
		return last_location_latitude;
	}
	public Double getLast_location_longitude() {
		return last_location_longitude;
	}
	public String getTime_begin() {
		return time_begin;
	}
	public String getAddress() {
		return address;
	}
	public String getDevice_oid() {
		return device_oid;
	}
	public String getCity() {
		return city;
	}
}
