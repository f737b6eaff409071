package com.lanrefen.healson.smws.bean;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * The sleep monitor bound to the user.
 */
public class SmwsUserDeviceBindDto extends ObjectRequest<SmwsUserDeviceBindDto> {
	private String deviceId;
	public String getDeviceId() {
		return deviceId;
	}
}
