/*
 * Carries a status string, an errMsg and an array of resultClazz records. Each record has int ids
 * and fid, int systolic and diastolic pressure and heart rate, plus havepill, condition and two
 * date strings.
 */
package com.lanrefen.healson.bean;

public class BeanBloodSugar {
	public String status;
	public resultClazz[] results;
	public String errMsg;

	public class resultClazz {
		public int id;
		public int uid;
		public int relationuid;
		public int sbp;//收缩压
		public int dbp;//舒张压
		public int heart_rate;//心率
		public String havepill;
		public String condition;
		public String check_date;
		public String operate_date;
		public int fid;
	}

}
