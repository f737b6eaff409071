/*
 * Mutable holder of one person's name, birthday, gender, guanxi, height, phone and weight, all
 * kept as strings behind plain getters and setters. Nothing here parses, trims or checks a value,
 * so a field holds exactly what the last setter passed, and it is null until set.
 */
package com.lanrefen.healson.bean;

/**
 * A person to be examined (table SelectedUser of DBServer).
 */
public class BeanGetSelectUser {
	private String name;
	private String birthday;
	private String gender;
	private String guanxi;
	/**
	 * height and weight are text, so any arithmetic needs the caller to parse them first and to
	 * handle blank or non-numeric input.
	 */
	private String height;
	private String phone;
	private String weight;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGuanxi() {
		return guanxi;
	}

	public void setGuanxi(String guanxi) {
		this.guanxi = guanxi;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
