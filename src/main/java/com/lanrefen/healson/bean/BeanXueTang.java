/*
 * Carries a status string, an errMsg and an array of records. The records have the same field
 * names and types as BeanOtherSuger.resultClazz, declared in a different order.
 */
package com.lanrefen.healson.bean;

public class BeanXueTang {
	public String status;
	public resultData[] results;
	public String errMsg;
	
	public class resultData{
		public int id;
		public int uid;
		public int fid;
		public float glucose;
		public String check_date;
		public String operate_date;
		public String havepill;
		public String condition;
		public int relationuid;

	}
}
