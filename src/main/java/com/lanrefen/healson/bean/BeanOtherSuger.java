/*
 * Carries a status string, an errMsg and an array of records. Each record has ids, a float
 * glucose, condition, havepill, check and operate dates, and fid.
 */
package com.lanrefen.healson.bean;

public class BeanOtherSuger {
	public String status;
	public resultClazz[] results;
	public String errMsg;

	public class resultClazz {
		public int id;
		public int uid;
		public float glucose;
		public int relationuid;
		public String condition;
		public String havepill;
		public String check_date;
		public String operate_date;
		public int fid;
	}

}
