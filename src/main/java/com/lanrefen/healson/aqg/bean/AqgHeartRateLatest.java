/*
 * Pairs one AqgHeartrateDataDto with the AqgDevice it belongs to as an ObjectRequest payload. It
 * has plain accessors only, and either field may be null when unset.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

public class AqgHeartRateLatest extends ObjectRequest<AqgHeartRateLatest> {
	private AqgHeartrateDataDto heartrate;
	private AqgDevice device;
	public AqgHeartrateDataDto getHeartrate() {
		return heartrate;
	}
	public void setHeartrate(AqgHeartrateDataDto heartrate) {
		this.heartrate = heartrate;
	}
	public AqgDevice getDevice() {
		return device;
	}
	public void setDevice(AqgDevice device) {
		this.device = device;
	}
	

}
