/*
 * Reply holding only a status string and an error message, both exposed through getters alone.
 */
package com.lanrefen.healson.bean;

public class AddSharePersonBean {
	private String status;
	private String errMsg;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
