package com.lanrefen.healson.bean;

/**
 * 里面只有两个字段：
 *   status
 *   errMsg
 */
public class BeanPublicStatu {
	/**
	 * Same status and errMsg field names as the other response beans.
	 */
	public  String status;
	public  String errMsg;
}
