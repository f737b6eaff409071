/*
 * Read-only device record that extends ArrayRequest parameterised by itself; there are no setters,
 * so each field keeps its Java default (0 or null) until code outside this class fills it.
 */
package com.lanrefen.healson.detection.device;

import com.lanrefen.healson.load.ArrayRequest;

/** 检测设备:communicationType为连接方式的下标,status为1时可用 */
public class Device extends ArrayRequest<Device> {

	private int id;
	private String deviceBrand;
	private String deviceTypeNO;
	private int communicationType;
	private int status;

	public int getId() {
		return id;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public String getDeviceTypeNO() {
		return deviceTypeNO;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public int getStatus() {
		return status;
	}
}
