/*
 * Holder for five String fields, time, name, status, zhanPian and isTongBu. It has getters,
 * setters, a constructor taking the fields in that order, a no-argument constructor and a
 * name=value toString.
 */
package com.lanrefen.healson.bean;

public class BeanYiYuanBingLiZhanShi {
	private String time;
	private String name;
	private String status;
	private String zhanPian;
	private String isTongBu;
	
	//构造器和成员变量是对应的
	
	@Override
	public String toString() {
		// Null fields print as the text null, and there is no class-name prefix.
		return "time=" + time + ", name=" + name + ", status=" + status
				+ ", zhanPian=" + zhanPian + ", isTongBu=" + isTongBu;
	}
	/**
	 * All five parameters are Strings, so arguments passed in the wrong order still compile and
	 * land in the wrong fields.
	 */
	public BeanYiYuanBingLiZhanShi(String time, String name, String status,
			String zhanPian, String isTongBu) {
		super();
		this.time = time;
		this.name = name;
		this.status = status;
		this.zhanPian = zhanPian;
		this.isTongBu = isTongBu;
	}
	/**
	 * Leaves every field null until a setter runs.
	 */
	public BeanYiYuanBingLiZhanShi() {
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getZhanPian() {
		return zhanPian;
	}
	public void setZhanPian(String zhanPian) {
		this.zhanPian = zhanPian;
	}
	public String getIsTongBu() {
		return isTongBu;
	}
	public void setIsTongBu(String isTongBu) {
		this.isTongBu = isTongBu;
	}
	
}
