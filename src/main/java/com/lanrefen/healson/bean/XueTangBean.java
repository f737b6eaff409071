/*
 * Holds only a status string and an errMsg, and the no-argument constructor leaves both null.
 */
package com.lanrefen.healson.bean;

public class XueTangBean {

	public String status;
	public String errMsg;

	public XueTangBean(String status, String errMsg){
		super();
		this.status = status;
		this.errMsg = errMsg;
	}
	public XueTangBean(){

	}

}
