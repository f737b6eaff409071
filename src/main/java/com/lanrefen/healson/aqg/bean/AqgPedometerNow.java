/*
 * Pairs one AqgPedometerDataDto with its AqgDevice as an ObjectRequest payload. There are plain
 * accessors only, and nothing is checked or copied.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

public class AqgPedometerNow extends ObjectRequest<AqgPedometerNow> {
	private AqgPedometerDataDto pedometer;
	private AqgDevice device;
	public AqgPedometerDataDto getPedometer() {
		return pedometer;
	}
	public void setPedometer(AqgPedometerDataDto pedometer) {
		this.pedometer = pedometer;
	}
	public AqgDevice getDevice() {
		return device;
	}
	public void setDevice(AqgDevice device) {
		this.device = device;
	}

}
