package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * A fence breach: when (recordDate), where (pointLat, pointLng) and which fence.
 */
public class AqgBarrierRecord extends ArrayRequest<AqgBarrierRecord> {
	private String recordDate;
	private Double pointLat;
	private Double pointLng;
	private AqgBarrierInfo barrierInfoDto;
	public String getRecordDate() {
		return recordDate;
	}
	public Double getPointLat() {
		return pointLat;
	}
	public Double getPointLng() {
		return pointLng;
	}
	public AqgBarrierInfo getBarrierInfoDto() {
		return barrierInfoDto;
	}
}
