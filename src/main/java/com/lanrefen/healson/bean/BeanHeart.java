/*
 * Serializable holder for a status string, an errMsg and an array of heart records. Each record
 * has ids, card and device fields, recording, diagnosis and receiving times, symptom data, advice,
 * cardiograph and fid.
 */
package com.lanrefen.healson.bean;

import java.io.Serializable;

public class BeanHeart implements Serializable{
	public String status;//请求返回状态值
	public resultClazz[] results;
	public String errMsg;
	
	/**
	 * A non-static inner class keeps a hidden reference to its BeanHeart, so serializing one
	 * record also writes the enclosing bean and all its results.
	 */
	public class resultClazz implements Serializable{
		public int id;//心电数据id      
		public int uid;//用户ID          
		public int relationuid;//家庭人员id              
		public int cardIdType;
		public String recordingTime;//测量时间            
		public String diagnosisTime;  //诊断时间           
		public String caseId;
		public String cardId;
		public String subscriberId;//设备号 
		public String deviceno;
		public int symptomType;  //症状类型       
		public String heartRhythm;//心律         
		public String symptom;//症状描述         
		public String advice;//建议            
		public String cardiograph;
		public String receivingTime;//接收时间
		public int fid;
	}

}
