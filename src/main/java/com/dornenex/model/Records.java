/*
 * A plain data holder with no logic of its own. Every field starts as null or 0 until a setter
 * fills it.
 */
package com.dornenex.model;

/** 体脂秤一次测量:S开头为秤发来的文字,R开头为换算后的数值 */
public class Records {
	private String ScaleType;
	private String Ugroup;
	/**
	 * Group, level, sex, age and height describe the person measured. Age and height are text,
	 * with getters named getsAge and getsHeight.
	 */
	private String Level;
	private String Sex;
	private String sAge;
	private String sHeight;
	/**
	 * Readings as text, one field per measure: weight, body fat, bone, muscle, visceral fat, body
	 * water, BMR and BMI.
	 */
	private String Sweight;
	private String Sbodyfat;
	private String Sbone;
	private String Smuscle;
	private String Svisceralfat;
	private String Sbodywater;
	private String Sbmr;
	private String Sbmi;
	/**
	 * Converted numbers. BMR and visceral fat are whole numbers and the rest are floats. An unset
	 * value reads as 0, which cannot be told apart from a measured zero.
	 */
	private int Rbmr;
	private float Rbodyfat;
	private float Rbodywater;
	private float Rbone;
	private float Rmuscle;
	private int Rvisceralfat;
	private float Rweight;
	private float Rbmi;

	public String getScaleType() {
		return ScaleType;
	}

	public void setScaleType(String ScaleType) {
		this.ScaleType = ScaleType;
	}

	public void setUgroup(String Ugroup) {
		this.Ugroup = Ugroup;
	}

	public void setLevel(String Level) {
		this.Level = Level;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getsAge() {
		return sAge;
	}

	public void setsAge(String sAge) {
		this.sAge = sAge;
	}

	public String getsHeight() {
		return sHeight;
	}

	public void setsHeight(String sHeight) {
		this.sHeight = sHeight;
	}

	public String getSweight() {
		return Sweight;
	}

	public void setSweight(String Sweight) {
		this.Sweight = Sweight;
	}

	public String getSbodyfat() {
		return Sbodyfat;
	}

	public void setSbodyfat(String Sbodyfat) {
		this.Sbodyfat = Sbodyfat;
	}

	public String getSbone() {
		return Sbone;
	}

	public void setSbone(String Sbone) {
		this.Sbone = Sbone;
	}

	public String getSmuscle() {
		return Smuscle;
	}

	public void setSmuscle(String Smuscle) {
		this.Smuscle = Smuscle;
	}

	public String getSvisceralfat() {
		return Svisceralfat;
	}

	public void setSvisceralfat(String Svisceralfat) {
		this.Svisceralfat = Svisceralfat;
	}

	public String getSbodywater() {
		return Sbodywater;
	}

	public void setSbodywater(String Sbodywater) {
		this.Sbodywater = Sbodywater;
	}

	public String getSbmr() {
		return Sbmr;
	}

	public void setSbmr(String Sbmr) {
		this.Sbmr = Sbmr;
	}

	public String getSbmi() {
		return Sbmi;
	}

	public void setSbmi(String Sbmi) {
		this.Sbmi = Sbmi;
	}

	public int getRbmr() {
		return Rbmr;
	}

	public void setRbmr(int Rbmr) {
		this.Rbmr = Rbmr;
	}

	public float getRbodyfat() {
		return Rbodyfat;
	}

	public void setRbodyfat(float Rbodyfat) {
		this.Rbodyfat = Rbodyfat;
	}

	public float getRbodywater() {
		return Rbodywater;
	}

	public void setRbodywater(float Rbodywater) {
		this.Rbodywater = Rbodywater;
	}

	public void setRbone(float Rbone) {
		this.Rbone = Rbone;
	}

	public float getRmuscle() {
		return Rmuscle;
	}

	public void setRmuscle(float Rmuscle) {
		this.Rmuscle = Rmuscle;
	}

	public int getRvisceralfat() {
		return Rvisceralfat;
	}

	public void setRvisceralfat(int Rvisceralfat) {
		this.Rvisceralfat = Rvisceralfat;
	}

	public float getRweight() {
		return Rweight;
	}

	public void setRweight(float Rweight) {
		this.Rweight = Rweight;
	}

	public float getRbmi() {
		return Rbmi;
	}

	public void setRbmi(float Rbmi) {
		this.Rbmi = Rbmi;
	}
}
