/*
 * Private-field holder for one reading: id, uid, relationuid, systolic and diastolic pressure,
 * heart rate, havepill, condition, check_date and operate_date, each with a getter and setter.
 * relationuid is a String here, unlike the int relationuid in BeanBloodSugar.resultClazz, so
 * copying between the two needs a conversion.
 */
package com.lanrefen.healson.bean;

public class BeanHH {
	private int id;// ID 
    private int uid;
    private String relationuid;
    private int sbp;// 收缩压
    private int dbp;//舒张压
    private int heart_rate; // 心率
    private String havepill;


    private String condition;
    private String check_date;//检测时间
    private String operate_date;
    
    
    
    
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getRelationuid() {
		return relationuid;
	}
	public void setRelationuid(String relationuid) {
		this.relationuid = relationuid;
	}
	public int getSbp() {
		return sbp;
	}
	public void setSbp(int sbp) {
		this.sbp = sbp;
	}
	public int getDbp() {
		return dbp;
	}
	public void setDbp(int dbp) {
		this.dbp = dbp;
	}
	public int getHeart_rate() {
		return heart_rate;
	}
	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
	}
	public String getHavepill() {
		return havepill;
	}
	public void setHavepill(String havepill) {
		this.havepill = havepill;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getCheck_date() {
		return check_date;
	}
	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}
	public String getOperate_date() {
		return operate_date;
	}
	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}

	/**
	 * Sets every field except relationuid, which stays null until setRelationuid is called. The
	 * first five parameters are all ints, so swapped arguments still compile; new BeanHH(1, 7,
	 * 120, 80, 72, ...) gives sbp 120, dbp 80 and heart_rate 72.
	 */
	public BeanHH(int id, int uid, int sbp, int dbp,
			int heart_rate, String havepill, String condition, String check_date,
			String operate_date) {
		super();
		this.id = id;
		this.uid = uid;
		this.sbp = sbp;
		this.dbp = dbp;
		this.heart_rate = heart_rate;
		this.havepill = havepill;
		this.condition = condition;
		this.check_date = check_date;
		this.operate_date = operate_date;
	}
	/**
	 * Leaves ints 0 and Strings null.
	 */
	public BeanHH() {
	}
    
}
