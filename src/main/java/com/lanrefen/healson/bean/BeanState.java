/*
 * Status and error message as public fields, read and written directly.
 */
package com.lanrefen.healson.bean;

public class BeanState {
	public String status;
	public String errMsg;
}
