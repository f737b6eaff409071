/*
 * Data bean for one user-to-device binding record, typed as ArrayRequest<UserDevice> so a Loader
 * can deliver a list of them. DeviceLoader reads only the first record's detectDevice.
 */
package com.lanrefen.healson.detection.device;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.ArrayRequest;

/**根据用户获取设备*/
public class UserDevice extends ArrayRequest<UserDevice> {

	private int id;
	private UserCache user;
	/**
	 * The bound device; DeviceLoader treats a null value or status 0 as no usable binding.
	 */
	private Device detectDevice;
	private String deviceType;
	private String deviceno;

	private String operateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserCache getUser() {
		return user;
	}

	public void setUser(UserCache user) {
		this.user = user;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public Device getDetectDevice() {
		return detectDevice;
	}

	public void setDetectDevice(Device detectDevice) {
		this.detectDevice = detectDevice;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

}
