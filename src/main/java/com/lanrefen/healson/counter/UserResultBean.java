/*
 * Reply whose results hold a user's birthday, height, sex and level, all read through getters
 * only.
 */
package com.lanrefen.healson.counter;

/** 获取本人资料的回复 */
public class UserResultBean {
	private String status;
	private String errMsg;
	private User results;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public User getResults() {
		return results;
	}

	public static class User {
		private String brithday;
		/**
		 * height is a float, while the other three fields are strings.
		 */
		private float height;
		private String sex;
		private String level;

		public String getBrithday() {
			return brithday;
		}

		public float getHeight() {
			return height;
		}

		public String getSex() {
			return sex;
		}

		public String getLevel() {
			return level;
		}
	}
}
