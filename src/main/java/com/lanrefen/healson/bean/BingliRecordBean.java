/*
 * Serializable holder for a status string, an errMsg and a Results object that holds offset, size,
 * total and an array of Datas. Each Datas has ids, medicalname, dates and an array of Mrscts. Each
 * Mrscts in turn has an array of Photopaths with id and path.
 */
package com.lanrefen.healson.bean;

import java.io.Serializable;

//医院病历的pojo
public class BingliRecordBean implements Serializable{
	public String status;

	public Results results;
	public String errMsg;

	public class Results implements Serializable{
		private int offset;
		private int size;
		private int total;
		
		public Datas[] datas;
		
	};
	
	/**
	 * Datas is an inner class of the outer bean, not of Results, even though Results holds the
	 * array.
	 */
	public class Datas implements Serializable {
		public Mrscts mrscts[];
		public int uid;
		public int checkuid;
		public String medicalname;
	
		public int fid;

		public String checkDate;
		public String operateDate;
		public int id;
		
		public class Mrscts implements Serializable {
			public Photopaths photopaths[];
			public int id;
			public String checkType;
			public String operateDate;
			
			public class Photopaths implements Serializable {
				public int id;
				public String path;
				
			};
		};

	};

}
