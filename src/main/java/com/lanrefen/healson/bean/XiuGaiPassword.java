/*
 * Reply carrying a status and an error message, both exposed through getters only.
 */
package com.lanrefen.healson.bean;

/**
 * 只有状态的回复
 */
public class XiuGaiPassword {
	private String status;
	private String errMsg;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
