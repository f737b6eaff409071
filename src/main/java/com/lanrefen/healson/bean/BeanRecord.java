/*
 * Carries a status string, an errMsg and a results array whose resultData elements declare no
 * fields, so only the array's length can carry information.
 */
package com.lanrefen.healson.bean;

public class BeanRecord {
	
	public String status;
	public resultData[] results;
	public String errMsg;
	
	public class resultData{
	}

}
