/*
 * Links a numeric user uid to a string device_oid, with bind and operate metadata. The AqgDevice
 * record is nested in deviceDto, and the whole record is an ArrayRequest element. There are plain
 * accessors only.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

public class AqgUserDeviceBind extends ArrayRequest<AqgUserDeviceBind> {
	private Integer id;
	private Integer uid;
	private String device_oid;
	private String bindDate;//绑定日期
	private Integer operateUid;
	private String operateDate;
	/**
	 * Held as a String, whereas AqgSleepDataDetailDto keeps its seqNo as an Integer; the accessors
	 * keep the capital-O spelling.
	 */
	private String seqNO;
	/**
	 * The getter returns and the setter stores this same AqgDevice reference, so changes to it are
	 * visible through this binding.
	 */
	private AqgDevice deviceDto;//设备信息
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getDevice_oid() {
		return device_oid;
	}
	public void setDevice_oid(String device_oid) {
		this.device_oid = device_oid;
	}
	public String getBindDate() {
		return bindDate;
	}
	public void setBindDate(String bindDate) {
		this.bindDate = bindDate;
	}
	public Integer getOperateUid() {
		return operateUid;
	}
	public void setOperateUid(Integer operateUid) {
		this.operateUid = operateUid;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public String getSeqNO() {
		return seqNO;
	}
	public void setSeqNO(String seqNO) {
		this.seqNO = seqNO;
	}
	public AqgDevice getDeviceDto() {
		return deviceDto;
	}
	public void setDeviceDto(AqgDevice deviceDto) {
		this.deviceDto = deviceDto;
	}

}
