/*
 * Holds one family medical history entry for a member: a disease category, whether the father,
 * mother, siblings and children are affected, plus batch and operator fields. It can be written to
 * and rebuilt from a Parcel, which is how MemFamilyMedicalHistoryActivity receives a list of them
 * through an intent extra. That activity keeps the objects in a map keyed by disease type and
 * changes the four status fields in place when the user ticks relatives.
 */
package com.lanrefen.healson.mem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 家族史
 */
public class FamilyMedicalHistory extends ArrayRequest<FamilyMedicalHistory> implements Parcelable{
	/**
	 * Android calls this CREATOR to rebuild instances when unparceling, for example inside
	 * getParcelableArrayListExtra.
	 */
	public static final Parcelable.Creator<FamilyMedicalHistory> CREATOR = new Parcelable.Creator<FamilyMedicalHistory>() {
        @Override
        public FamilyMedicalHistory[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new FamilyMedicalHistory[size];
        }
        @Override
        public FamilyMedicalHistory createFromParcel(Parcel in) {
            return new FamilyMedicalHistory(in);
        }
    };

    private int id;
    private int mid;//会员编号
    /**
     * Boxed, unlike the other int fields, so it may be null; writeValue keeps that across a parcel.
     */
    private Integer batchNO;//批号
    private String diseaseType;//疾病类别
    /**
     * The activity treats any status above 0 as affected and only ever stores 1 (ticked) or 0
     * (unticked).
     */
    private int fatherStatus;//父亲状态
    private int motherStatus;//母亲状态
    private int brotherStatus;//兄弟姐妹状态
    private int childrenStatus;//子女状态
    private int operateUid;//操作ID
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

	public Integer getBatchNO() {
		return batchNO;
	}

	public void setBatchNO(Integer batchNO) {
		this.batchNO = batchNO;
	}

	public String getDiseaseType() {
		return diseaseType;
	}

	public void setDiseaseType(String diseaseType) {
		this.diseaseType = diseaseType;
	}

	public int getFatherStatus() {
		return fatherStatus;
	}

	public void setFatherStatus(int fatherStatus) {
		this.fatherStatus = fatherStatus;
	}

	public int getMotherStatus() {
		return motherStatus;
	}

	public void setMotherStatus(int motherStatus) {
		this.motherStatus = motherStatus;
	}

	public int getBrotherStatus() {
		return brotherStatus;
	}

	public void setBrotherStatus(int brotherStatus) {
		this.brotherStatus = brotherStatus;
	}

	public int getChildrenStatus() {
		return childrenStatus;
	}

	public void setChildrenStatus(int childrenStatus) {
		this.childrenStatus = childrenStatus;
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
	 * Used by the activity when a disease category has no entry yet, so every int starts at 0 (no
	 * relative ticked) and both strings start null.
	 */
	public FamilyMedicalHistory(){}
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores values by position, not by name, so these writes must stay in exactly
		// the order the Parcel constructor reads them; adding a field to only one side shifts
		// every later value.
		dest.writeInt(id);
		dest.writeInt(mid);
		// writeValue stores a type tag ahead of the value, so a null batch number survives the
		// round trip, which writeInt could not do.
		dest.writeValue(batchNO);
		dest.writeString(diseaseType);
		dest.writeInt(fatherStatus);
		dest.writeInt(motherStatus);
		dest.writeInt(brotherStatus);
		dest.writeInt(childrenStatus);
		dest.writeInt(operateUid);
		dest.writeInt(operateOrgId);
		dest.writeString(operateDate);
	}
	public FamilyMedicalHistory(Parcel in){
		id = in.readInt();
		mid = in.readInt();
		// readValue reads the type tag written by writeValue and returns null when null was
		// written, so the cast yields either null or the original number.
		batchNO = (Integer) in.readValue(Integer.class.getClassLoader());
		diseaseType = in.readString();
		fatherStatus = in.readInt();
		motherStatus = in.readInt();
		brotherStatus = in.readInt();
		childrenStatus = in.readInt();
		operateUid = in.readInt();
		operateOrgId = in.readInt();
		operateDate = in.readString();
	}
}
