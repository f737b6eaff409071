/*
 * Holder for a caseId, a uid and a base64 string, with getters, setters, a three-argument
 * constructor, a no-argument one and toString.
 */
package com.lanrefen.healson.bean;

public class BeanTu {
	private int caseId;
	private int uid;
	private String base64;
	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getBase64() {
		return base64;
	}
	public void setBase64(String base64) {
		this.base64 = base64;
	}
	
	public BeanTu(int caseId, int uid, String base64) {
		super();
		this.caseId = caseId;
		this.uid = uid;
		this.base64 = base64;
	}
	public BeanTu() {
	}
	@Override
	public String toString() {
		// Includes the whole base64 string, so the result grows with the encoded payload.
		return "BeanTu [caseId=" + caseId + ", uid=" + uid + ", base64="
				+ base64 + "]";
	}	
}
