/*
 * Carries a status string, an errMsg and an array of records. Each record has id, operateDate,
 * receivername, relationtype and two account objects, user and receiver.
 */
package com.lanrefen.healson.bean;

public class ShareListBean {
	public String status;
	public Results[] results;
	public String errMsg;

	public class Results {
		public int id;
		public String operateDate;
		public String receivername;
		public String relationtype;
		public User user;
		public Receiver receiver;

		public class User {
			public int id;
			public String username;
			public String email;
			public String password;
			public String phone;
			public String nickname;
			public String createDate;
			public int status;

		}

		/**
		 * Has the same fields as User but is a separate type, so a value of one cannot be assigned
		 * to the other.
		 */
		public class Receiver {
			public int id;
			public String username;
			public String email;
			public String password;
			public String phone;
			public String nickname;
			public String createDate;
			public int status;

		}
	}

}
