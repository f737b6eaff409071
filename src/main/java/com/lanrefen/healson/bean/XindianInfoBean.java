/*
 * Serializable holder for a status string, an errMsg and a Results page with offset, size, total
 * and an array of Datas. Each Datas is one heart record with times, rhythm, symptom type and text,
 * advice, card and device fields, cardiograph and ids.
 */
package com.lanrefen.healson.bean;

import java.io.Serializable;

public class XindianInfoBean implements Serializable {
	public String status;
	public Results results;
	public String errMsg;

	public class Results implements Serializable {
		public int offset;
		public int size;
		public int total;

		public Datas[] datas;

		/**
		 * Each non-static inner level keeps a hidden reference to the one enclosing it.
		 * Serializing one Datas therefore also writes its Results and the outer bean.
		 */
		public class Datas implements Serializable {
			//datas和外层的数据基本上一致
			/**（测量时间）*/
			public String recordingTime;
			/**诊断时间*/
			public String diagnosisTime;

			/**接收时间（qt）*/
			public String receivingTime;
			/**心律*/
			public String heartRhythm;
			/**症状 0：正常，1：异常*/
			public int symptomType;
			/**症状类型*/
			public String symptom;
			/**诊断建议*/
			public String advice;

			/**身份证号码*/
			public String cardId;

			/**身份证类型（1:中国居民身份证）*/
			public int cardIdType;

			public int relationuid;

			/**心电设备编码*/
			public String subscriberId;

			public int id;

			/**心电图url*/
			public String cardiograph;

			public String deviceno;

			public int uid;

			/**就诊病历编号*/
			public String caseId;
			public int fid;
		}
	};


};
