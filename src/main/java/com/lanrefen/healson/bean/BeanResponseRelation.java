/*
 * Carries a status string, an errMsg and one Results object with id, name, nickname, phone, email
 * and password.
 */
package com.lanrefen.healson.bean;

/**
 * 关联信息的
 */
public class BeanResponseRelation {

	public String status;
	public Results results;
	public String errMsg;
	

	/**
	 * Results has package access while the results field is public. Code outside this package can
	 * reach the field but cannot name its type.
	 */
	class Results{
		
		
		
		public int id;
		public String name;
		public String nickname;
		public String phone;
		public String email;
		public String password;
		
	};
}
