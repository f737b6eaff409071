/*
 * Holder for one body record: int uid, fid, id and relationuid, String measures such as weight,
 * body mass, fat rate, bone and muscle mass, VFL, BWC, calorie, weight judgement and height, and
 * an int upload flag. Every value is read and written through a getter and setter.
 */
package com.lanrefen.healson.bean;

public class BodyFatRecordBean {
	private int uid;
	private int fid;
	private int id;//对应的id值
	private int relationuid;
	/**
	 * Each String starts as "", so its getter returns "" rather than null if never set. Passing
	 * null to a setter replaces that default with null.
	 */
	private String weight = "", bodymass = "", name = "", time = "", FatRate = "",
			  age = "", bonemass = "", muslemass = "", VFL = "",
			BWC = "", calorie = "",weightjudge="",height="";
	
	/**
	 * Starts at 0, and setUpload stores any int as given.
	 */
	private int upload = 0;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	
	public int getRelationuid() {
		return relationuid;
	}
	public void setRelationuid(int relationuid) {
		this.relationuid = relationuid;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * Accessor names do not all match the field names. getBodyMass reads bodymass, getFatRate
	 * reads FatRate, and getbonemass, getmuslemass and getcalorie are lowercase, so code that
	 * derives property names from accessors sees these spellings.
	 */
	public String getBodyMass() {
		return bodymass;
	}

	public void setBodyMass(String bodymass) {
		this.bodymass = bodymass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFatRate() {
		return FatRate;
	}

	public void setFatRate(String fatrate) {
		this.FatRate = fatrate;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getbonemass() {
		return bonemass;
	}

	public void setbonemass(String bonemass) {
		this.bonemass = bonemass;
	}

	public String getmuslemass() {
		return muslemass;
	}

	public void setmuslemass(String muslemass) {
		this.muslemass = muslemass;
	}

	public String getVFL() {
		return VFL;
	}

	public void setVFL(String VFL) {
		this.VFL = VFL;
	}

	public String getBWC() {
		return BWC;
	}

	public void setBWC(String BWC) {
		this.BWC = BWC;
	}

	public String getcalorie() {
		return calorie;
	}

	public void setcalorie(String calorie) {
		this.calorie = calorie;
	}
	
	public int getUpload() {
		return upload;
	}
	public void setUpload(int upload) {
		this.upload = upload;
	}
	
	public String getWeightjudge() {
		return weightjudge;
	}
	public void setWeightjudge(String weightjudge) {
		this.weightjudge = weightjudge;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	
	

};
