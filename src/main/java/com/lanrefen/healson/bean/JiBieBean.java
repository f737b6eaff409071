/*
 * Reply wrapping a status, an error message and an array of code entries, each pairing a codeNo
 * with its codeName.
 */
package com.lanrefen.healson.bean;

/**
 * 字典(codedic/list)的返回: 与BeanDictionary同一JSON
 */
public class JiBieBean {
	private String status;
	private String errMsg;
	/**
	 * Stays null unless filled.
	 */
	private Result[] results;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public Result[] getResults() {
		return results;
	}

	public static class Result {
		private String codeNo;
		private String codeName;

		public String getCodeNo() {
			return codeNo;
		}

		public String getCodeName() {
			return codeName;
		}
	}
}
