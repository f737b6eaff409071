/*
 * A holder for a watch's home Wi-Fi entry with the same fields as AqgLocationWifiArray, but with
 * no setter for status.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * Single-object form of AqgLocationWifiArray.
 */
public class AqgLocationWifi extends ObjectRequest<AqgLocationWifi> {
	private Integer id;
	private String device_oid;
	private String addr;
	private String ssid;
	private Integer status;
	public Integer getId() {
		return id;
	}
	public String getDevice_oid() {
		return device_oid;
	}
	public String getAddr() {
		return addr;
	}
	public String getSsid() {
		return ssid;
	}
	public Integer getStatus() {
		return status;
	}
}
