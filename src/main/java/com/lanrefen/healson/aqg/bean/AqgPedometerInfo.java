/*
 * Groups a list of AqgPedometerDataDto records with a two-dimensional String array and a month
 * string as one ObjectRequest payload. It only stores and returns them and has no logic.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

public class AqgPedometerInfo extends ObjectRequest<AqgPedometerInfo> {
	private List<AqgPedometerDataDto> listDto;
	/**
	 * The setter and getter share one array reference, so edits made through the getter's result
	 * change this object.
	 */
	private String[][] dataStrs;
	private String month;
	
	public List<AqgPedometerDataDto> getListDto() {
		return listDto;
	}
	public void setListDto(List<AqgPedometerDataDto> listDto) {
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
