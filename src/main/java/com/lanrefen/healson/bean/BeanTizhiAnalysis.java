/*
 * Carries a status string, an errMsg and an array of body records. Each record has int ids, float
 * measures such as body_mass, body_fat_rate, weight and height, int calorie and age, weight_judge,
 * check_date, operateDate and fid. Names mix snake_case and camelCase.
 */
package com.lanrefen.healson.bean;

/**
 * 体质表里面所有的数据
 */
public class BeanTizhiAnalysis {

	public String status;
	public resuClazz[] results; 
	public String errMsg;
	
	public class resuClazz{
		
		public int id;
		public int uid;
		public int relationuid;
		public float body_mass;
		public float body_fat_rate;
		public float body_water_content;
		public float visceral_fat_level;
		public int calorie;
		public float bone_mass;
		public String check_date;
		public String operateDate;
		public float musle_mass;
		public float weight;
		public String weight_judge;
		public int age;
		public float height;
		public int fid;

	}
}
