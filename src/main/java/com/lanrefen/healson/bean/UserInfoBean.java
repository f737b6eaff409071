/*
 * Reply whose results object carries one user's profile; the nested Info exposes its fields
 * through getters only.
 */
package com.lanrefen.healson.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息回复(getuserinfo)
 */
public class UserInfoBean {
	public String status;
	public String errMsg;
	public Info results;

	public static class Info {
		private int id;
		/**
		 * Gson fills this field from the JSON key username, so the Java field can be renamed
		 * without breaking the mapping.
		 */
		@SerializedName("username")
		private String name;
		private String nickname;
		/** "0":男 "1":女 */
		private String sex;
		/**
		 * With no SerializedName, Gson fills this field only from a key named exactly brithday.
		 */
		private String brithday;
		private String level;
		private float height;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getNickname() {
			return nickname;
		}

		public String getSex() {
			return sex;
		}

		public String getBrithday() {
			return brithday;
		}

		public String getLevel() {
			return level;
		}

		public float getHeight() {
			return height;
		}
	}
}
