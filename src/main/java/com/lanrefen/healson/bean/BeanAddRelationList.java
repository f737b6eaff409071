/*
 * Carries a status string, an errMsg and one results object whose receive and send arrays hold
 * relation records. Each record has a message, id, relationtype, operateDate, int status, a nested
 * user with account and body details, and f-prefixed fields for relation uid, name, birthday, sex,
 * level and height. Every member is a public field with no logic, and every nested type is a
 * non-static inner class.
 */
package com.lanrefen.healson.bean;

/**
 * 用户关联关系的实体类
 */
public class BeanAddRelationList {
	public String status;
	public resultsClazz results;
	public String errMsg;
	
	/**
	 * As a non-static inner class, it can only be created through an existing outer object, as in
	 * outer.new resultsClazz().
	 */
	public class resultsClazz{
		
		public receiveClazz[] receive;
		public sendClazz[] send;
		
		public class receiveClazz{
			public String message;
			public int id;
			public String relationtype;
			public String operateDate;
			public int status;
			
			public UserClazz user;
			
			public class UserClazz{
				
				public String brithday;
				public String createDate;
				public String email;
				public int id;
				public String nickname;
				public String password;
				public String phone;
				public int status;
				public String username;
				
				public String level;
				public String sex;
				public float height;
			};
			
			public int frelationuid;
			public String fusername;
			public String fuserbrithday;
			public String fusersex;
			
			public String fuserlevel;
			public float fuserheight;
		};
		
		/**
		 * Has the same fields as receiveClazz, including its own UserClazz, yet is a separate
		 * type. A record cannot be assigned across send and receive, and a field added to one must
		 * be added to the other by hand.
		 */
		public class sendClazz{
			public String message;
			public int id;
			public String relationtype;
			public String operateDate;
			public int status;
			
			public UserClazz user;
			
			public class UserClazz{
				
				public String brithday;
				public String createDate;
				public String email;
				public int id;
				public String nickname;
				public String password;
				public String phone;
				public int status;
				public String username;
				
				public String level;
				public String sex;
				public float height;
			};
			
			public int frelationuid;
			public String fusername;
			public String fuserbrithday;
			public String fusersex;
			
			public String fuserlevel;
			public float fuserheight;
		};
		
	};
};
