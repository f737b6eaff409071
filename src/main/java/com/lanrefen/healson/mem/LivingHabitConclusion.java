/*
 * Holds a member's lifestyle summary: diet, exercise, sleep, smoking and drinking as free text,
 * plus member, batch and operator fields. It can be written to and rebuilt from a Parcel, and
 * writeToParcel and the Parcel constructor handle the fields in the same order.
 */
package com.lanrefen.healson.mem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * 生活习惯
 */
public class LivingHabitConclusion extends ObjectRequest<LivingHabitConclusion> implements Parcelable{
	/**
	 * Android calls this CREATOR to rebuild instances or arrays of them when a Parcel is read.
	 */
	public static final Parcelable.Creator<LivingHabitConclusion> CREATOR = new Parcelable.Creator<LivingHabitConclusion>() {
        @Override
        public LivingHabitConclusion[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new LivingHabitConclusion[size];
        }
        @Override
        public LivingHabitConclusion createFromParcel(Parcel in) {
            return new LivingHabitConclusion(in);
        }
    };

    private int id;
    private int mid;//会员编号
    /**
     * Unlike the batch number in FamilyMedicalHistory, this is a primitive int: it cannot be null,
     * defaults to 0 and is parceled with plain writeInt.
     */
    private int batchNO;//批号
    private String dietarySituation;//饮食情况
    private String exerciseSituation;//运动情况
    private String sleepQuality;//睡眠情况
    private String smokeSituation;//吸烟情况
    private String drinkSituation;//饮酒情况
    private int operateUid;//操作人
    private int operateOrgId;//操作部门
    private String operateDate;//操作时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getBatchNO() {
		return batchNO;
	}
	public void setBatchNO(int batchNO) {
		this.batchNO = batchNO;
	}

	public String getDietarySituation() {
		return dietarySituation;
	}
	public void setDietarySituation(String dietarySituation) {
		this.dietarySituation = dietarySituation;
	}

	public String getExerciseSituation() {
		return exerciseSituation;
	}
	public void setExerciseSituation(String exerciseSituation) {
		this.exerciseSituation = exerciseSituation;
	}

	public String getSleepQuality() {
		return sleepQuality;
	}
	public void setSleepQuality(String sleepQuality) {
		this.sleepQuality = sleepQuality;
	}

	public String getSmokeSituation() {
		return smokeSituation;
	}
	public void setSmokeSituation(String smokeSituation) {
		this.smokeSituation = smokeSituation;
	}

	public String getDrinkSituation() {
		return drinkSituation;
	}
	public void setDrinkSituation(String drinkSituation) {
		this.drinkSituation = drinkSituation;
	}

	public int getOperateUid() {
		return operateUid;
	}

	public void setOperateUid(int operateUid) {
		this.operateUid = operateUid;
	}

	public int getOperateOrgId() {
		return operateOrgId;
	}

	public void setOperateOrgId(int operateOrgId) {
		this.operateOrgId = operateOrgId;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	/**
	 * No-arg constructor; ints start at 0 and the text fields start null.
	 */
	public LivingHabitConclusion(){}
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor below reads these values back by position only, so the order here
		// and there must match field for field.
		dest.writeInt(id);
		dest.writeInt(mid);
		dest.writeInt(batchNO);
		// writeString accepts null, and readString returns null for it, so unset text fields
		// round-trip unchanged.
		dest.writeString(dietarySituation);
		dest.writeString(exerciseSituation);
		dest.writeString(sleepQuality);
		dest.writeString(smokeSituation);
		dest.writeString(drinkSituation);
		dest.writeInt(operateUid);
		dest.writeInt(operateOrgId);
		dest.writeString(operateDate);
	}
	/**
	 * Reads the values in the order writeToParcel wrote them; a mismatch would leave text in int
	 * fields or the reverse without any error.
	 */
	public LivingHabitConclusion(Parcel in){
		id = in.readInt();
		mid = in.readInt();
		batchNO = in.readInt();
		dietarySituation = in.readString();
		exerciseSituation = in.readString();
		sleepQuality = in.readString();
		smokeSituation = in.readString();
		drinkSituation = in.readString();
		operateUid = in.readInt();
		operateOrgId = in.readInt();
		operateDate = in.readString();
	}
}
