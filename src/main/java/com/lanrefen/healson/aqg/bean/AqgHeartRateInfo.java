/*
 * Groups a list of AqgHeartrateDataDto records with a two-dimensional String array and a month
 * string as one ObjectRequest payload. It only stores and returns values and has no logic of its
 * own.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

public class AqgHeartRateInfo extends ObjectRequest<AqgHeartRateInfo> {
	private List<AqgHeartrateDataDto> listDto;
	/**
	 * The setter stores and the getter returns this same array reference, so a caller editing the
	 * returned array changes this object's data.
	 */
	private String[][] dataStrs;
	private String month;
	
	public List<AqgHeartrateDataDto> getListDto() {
		return listDto;
	}
	public void setListDto(List<AqgHeartrateDataDto> listDto) {
		this.listDto = listDto;
	}
	public String[][] getDataStrs() {
		return dataStrs;
	}
	public void setDataStrs(String[][] dataStrs) {
		this.dataStrs = dataStrs;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}

}
