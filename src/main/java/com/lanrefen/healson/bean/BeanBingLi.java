/*
 * Plain holder for one record's time, userName, isUpToServes, status, caseId, id, frelationuid and
 * fid, read and written through getters and setters. The four filling constructors differ in which
 * of caseId and id they set, and whichever is left out stays 0. The no-argument constructor leaves
 * every String null and every int 0, and toString lists all eight fields as name=value pairs.
 */
package com.lanrefen.healson.bean;

public class BeanBingLi {
	private String time;
	private String userName;
	private String isUpToServes;
	private String status;
	private int caseId;
	private int id;
	private String frelationuid;	
	private int fid;
	
	/**
	 * Sets caseId but not id, so id stays 0. Here frelationuid comes before the two ints: (t, u,
	 * up, s, "5", 3, 9) gives frelationuid "5", caseId 3 and fid 9.
	 */
	public BeanBingLi(String time, String userName, String isUpToServes,
			String status, String frelationuid, int caseId,int fid) {
		super();
		this.time = time;
		this.userName = userName;
		this.isUpToServes = isUpToServes;
		this.status = status;
		this.caseId = caseId;
		this.frelationuid=frelationuid;
		this.fid=fid;
	}
	/**
	 * Sets neither caseId nor id, so both stay 0.
	 */
	public BeanBingLi(String time, String userName, String isUpToServes,
			String status, String frelationuid,  int fid) {
		super();
		this.time = time;
		this.userName = userName;
		this.isUpToServes = isUpToServes;
		this.status = status;
		this.frelationuid=frelationuid;
		this.fid=fid;
	}
	/**
	 * Sets both caseId and id, taken in that order before frelationuid.
	 */
	public BeanBingLi(String time, String userName, String isUpToServes,
			String status, int caseId,int id,String frelationuid,int fid) {
		super();
		this.time = time;
		this.userName = userName;
		this.isUpToServes = isUpToServes;
		this.status = status;
		this.caseId = caseId;
		this.id=id;
		this.frelationuid=frelationuid;
		this.fid=fid;
	}
	/**
	 * The single int before frelationuid is id, not caseId: (t, u, up, s, 3, "5", 9) gives id 3
	 * and leaves caseId 0. The first constructor also takes seven arguments but reads its first
	 * int as caseId.
	 */
	public BeanBingLi(String time, String userName, String isUpToServes,
			String status, int id,String frelationuid,int fid) {
		super();
		this.time = time;
		this.userName = userName;
		this.isUpToServes = isUpToServes;
		this.status = status;
		this.id=id;
		this.frelationuid=frelationuid;
		this.fid=fid;
	}
	
	public BeanBingLi() {
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIsUpToServes() {
		return isUpToServes;
	}
	public void setIsUpToServes(String isUpToServes) {
		this.isUpToServes = isUpToServes;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFrelationuid() {
		return frelationuid;
	}
	public void setFrelationuid(String frelationuid) {
		this.frelationuid = frelationuid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	@Override
	public String toString() {
		return "time=" + time + ", userName=" + userName + ", isUpToServes="
				+ isUpToServes + ", status=" + status + ", caseId=" + caseId + ", id="
				+ id + ", frelationuid=" + frelationuid + ", fid="
				+ fid;
	}

}
