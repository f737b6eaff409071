package com.lanrefen.healson.counter;

import com.lanrefen.healson.archive.bean.MeasureResultAnalyzeTwo;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;

import java.io.Serializable;

/** 旧版体质分析的一次测量结果 */
public class BodyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 体重 */
	private float weight;
	/** BMI */
	private float bmi;
	/** 脂肪百分比数值 */
	private float fatPercentage;
	/** 肌肉百分比数值 */
	private float musclePercentage;
	/** 水分百分比数值 */
	private float waterPercentage;
	/** 骨骼含量 */
	private float boneMass;
	/** 内脏脂肪数值 */
	private float visceralFatPercentage;
	/** 生理年龄 */
	private int bodyAge;
	/** 基础代谢（kcal） */
	private int BMR;

	public BodyInfo() {
	}

	public BodyInfo(float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage,
			float boneMass, float visceralFatPercentage, int bodyAge, int bMR) {
		this.weight = weight;
		this.bmi = bmi;
		this.fatPercentage = fatPercentage;
		this.musclePercentage = musclePercentage;
		this.waterPercentage = waterPercentage;
		this.boneMass = boneMass;
		this.visceralFatPercentage = visceralFatPercentage;
		this.bodyAge = bodyAge;
		BMR = bMR;
	}

	/** 由旧的本地记录填入 */
	public void setBodyInfo(BodyFatRecordBean record, NowUserBean user) {
		weight = parse(record.getWeight());
		bmi = parse(record.getBodyMass());
		fatPercentage = parse(record.getFatRate());
		musclePercentage = parse(record.getmuslemass());
		waterPercentage = parse(record.getBWC());
		boneMass = parse(record.getbonemass());
		visceralFatPercentage = parse(record.getVFL());
		bodyAge = (int) parse(record.getAge());
		BMR = (int) parse(record.getcalorie());
	}

	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 与DetailHolder的行同序:生理年龄、体重、BMI、体脂率、基础代谢、内脏脂肪、水分、肌肉、体型、骨量 */
	public String[] getStringArray(int age, int sex) {
		return new String[] { bodyAge + "岁", weight + "kg", bmi + "", fatPercentage + "%", BMR + "kcal",
				String.valueOf(visceralFatPercentage), waterPercentage + "%", musclePercentage + "kg",
				getBodyStyle(age, sex), boneMass + "kg" };
	}

	public String getBodyStyle(int age, int sex) {
		return getBodyStyle(age, sex, fatPercentage, bmi);
	}

	public static String getBodyStyle(int age, int sex, float fatPercentage, float bmi) {
		int sex2 = 1;
		if (sex == 1) {
			sex2 = 0;
		}
		return MeasureResultAnalyzeTwo.getBodyTypeAnalyzeStr(MeasureResultAnalyzeTwo.bodyTypeAnalyze(age, sex2, fatPercentage, bmi));
	}

	@Override
	public String toString() {
		return "BodyInfo [weight=" + weight + ", bmi=" + bmi + ", fatPercentage=" + fatPercentage
				+ ", musclePercentage=" + musclePercentage + ", waterPercentage=" + waterPercentage + ", boneMass="
				+ boneMass + ", visceralFatPercentage=" + visceralFatPercentage + ", bodyAge=" + bodyAge + ", BMR="
				+ BMR + "]";
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public float getFatPercentage() {
		return fatPercentage;
	}

	public void setFatPercentage(float fatPercentage) {
		this.fatPercentage = fatPercentage;
	}

	public float getMusclePercentage() {
		return musclePercentage;
	}

	public void setMusclePercentage(float musclePercentage) {
		this.musclePercentage = musclePercentage;
	}

	public float getWaterPercentage() {
		return waterPercentage;
	}

	public void setWaterPercentage(float waterPercentage) {
		this.waterPercentage = waterPercentage;
	}

	public void setBoneMass(float boneMass) {
		this.boneMass = boneMass;
	}

	public float getVisceralFatPercentage() {
		return visceralFatPercentage;
	}

	public void setVisceralFatPercentage(float visceralFatPercentage) {
		this.visceralFatPercentage = visceralFatPercentage;
	}

	public int getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}

	public int getBMR() {
		return BMR;
	}

	public void setBMR(int bMR) {
		BMR = bMR;
	}
}
