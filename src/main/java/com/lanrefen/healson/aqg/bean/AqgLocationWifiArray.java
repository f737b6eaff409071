/*
 * Holds one home Wi-Fi entry of a watch. status is the only field with a setter, so switching an
 * entry on or off changes that field alone.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * A home Wi-Fi of a watch (addr = BSSID), status 1 on, 0 off.
 */
public class AqgLocationWifiArray extends ArrayRequest<AqgLocationWifiArray> {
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
	public void setStatus(Integer status) {
		this.status = status;
	}
}
