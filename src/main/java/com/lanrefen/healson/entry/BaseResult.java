/*
 * Generic server reply: a success flag, a results string and an error message, kept as a plain
 * bean with getters and setters that do no checks.
 */
package com.lanrefen.healson.entry;

public class BaseResult {

	private boolean success;
	private String results;
	private String errMsg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
