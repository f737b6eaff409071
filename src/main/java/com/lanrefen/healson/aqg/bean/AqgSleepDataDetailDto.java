/*
 * Plain holder for one detail entry: a numeric id, a string sleepdata_oid, a sequence number,
 * turn_over and state counts, and an operate date string. Unlike the sibling beans it extends no
 * request base class, so it has no ArrayRequest or ObjectRequest behaviour.
 */
package com.lanrefen.healson.aqg.bean;

public class AqgSleepDataDetailDto {
	/**
	 * Every field is boxed or a String, so any may be null when unset; callers must check before
	 * unboxing.
	 */
	private Integer id;
	private String sleepdata_oid;
	private Integer seqNo;
	private Integer turn_over;
	private Integer state;
	private String operateDate;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSleepdata_oid() {
		return sleepdata_oid;
	}
	public void setSleepdata_oid(String sleepdata_oid) {
		this.sleepdata_oid = sleepdata_oid;
	}
	public Integer getSeqNo() {
		return seqNo;
	}
	public void setSeqNo(Integer seqNo) {
		this.seqNo = seqNo;
	}
	public Integer getTurn_over() {
		return turn_over;
	}
	public void setTurn_over(Integer turn_over) {
		this.turn_over = turn_over;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

}
