/*
 * Gson fills both fields from the whole reply except results.
 */
package com.lanrefen.healson.load;

/**
 * 只有状态的回复 {status, errMsg}
 */
public class EmptyRequest {
	protected String status;
	protected String errMsg;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
