/*
 * Extends the detection BodyInfo with a way to fill it from an older local record and a formatted
 * string view. setBodyInfo parses each string field of the record, turning missing or unparsable
 * text into 0, and getStringArray formats the values with units in a fixed order. getBodyStyle
 * hands this result's fat percentage and BMI to the parent's four-argument version.
 */
package com.lanrefen.healson.counter;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;

/** 旧版体质分析的一次测量结果 */
public class BodyInfo extends com.lanrefen.healson.detection.body.bean.BodyInfo {
	private static final long serialVersionUID = 1L;

	public BodyInfo() {
	}

	public BodyInfo(float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage,
			float boneMass, float visceralFatPercentage, int bodyAge, int bMR) {
		super(weight, bmi, fatPercentage, musclePercentage, waterPercentage, boneMass, visceralFatPercentage, bodyAge, bMR);
	}

	/** 由旧的本地记录填入 */
	public void setBodyInfo(BodyFatRecordBean record, NowUserBean user) {
		setWeight(parse(record.getWeight()));
		setBmi(parse(record.getBodyMass()));
		setFatPercentage(parse(record.getFatRate()));
		setMusclePercentage(parse(record.getmuslemass()));
		setWaterPercentage(parse(record.getBWC()));
		setBoneMass(parse(record.getbonemass()));
		setVisceralFatPercentage(parse(record.getVFL()));
		// Age and calorie are parsed as floats and then truncated, so "25.7" gives 25.
		setBodyAge((int) parse(record.getAge()));
		setBMR((int) parse(record.getcalorie()));
	}

	/**
	 * Catching Exception covers both null input (NullPointerException) and bad text
	 * (NumberFormatException); either case gives 0.
	 */
	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 与DetailHolder的行同序:生理年龄、体重、BMI、体脂率、基础代谢、内脏脂肪、水分、肌肉、体型、骨量 */
	public String[] getStringArray(int age, int sex) {
		// Floats print through string concatenation, e.g. a weight of 60.5 gives "60.5kg".
		return new String[] { getBodyAge() + "岁", getWeight() + "kg", getBmi() + "", getFatPercentage() + "%",
				getBMR() + "kcal", String.valueOf(getVisceralFatPercentage()), getWaterPercentage() + "%",
				getMusclePercentage() + "kg", getBodyStyle(age, sex), getBoneMass() + "kg" };
	}

	public String getBodyStyle(int age, int sex) {
		return getBodyStyle(age, sex, getFatPercentage(), getBmi());
	}
}
