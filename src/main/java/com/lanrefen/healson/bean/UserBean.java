/*
 * Mutable holder of one user's id, name, passwd, nickname, height, birthday and sex, with plain
 * getters and setters. Only id is numeric; every other field is a string.
 */
package com.lanrefen.healson.bean;

/**
 * The logged-in user of the older screens (table UserLogin of DBServer, filled by LoginLoader).
 */
public class UserBean {
	/**
	 * id is 0 until set.
	 */
	private int id;
	private String name;
	private String passwd;
	private String nickname;
	/**
	 * height, birthday and sex stay unparsed strings, and each is null until its setter runs.
	 */
	private String height;
	private String birthday;
	private String sex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
