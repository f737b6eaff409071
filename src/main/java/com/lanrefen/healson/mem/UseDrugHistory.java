/*
 * Holds one medication record (drug name and dosage text) linked to a disease record through
 * mmhId. It is passed between screens as a Parcelable and is also the type the submit Loader fills
 * from the server's reply. writeToParcel and the Parcel constructor must keep the same field
 * order, since values are read back by position only.
 */
package com.lanrefen.healson.mem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * 用药史
 */
public class UseDrugHistory extends ObjectRequest<UseDrugHistory> implements Parcelable {

    /**
     * Sent as the id parameter when deleting and compared with the activity's delDrugId to find
     * the deleted entry.
     */
    private int id;

    /**
     * Id of the MemberMedicalHistory this record belongs to; onCreate and submitSuccess use it to
     * pick the disease section.
     */
    private int mmhId;

    private String drugName;

    private String dosageNum;

    private int operateUid;

    private int operateOrgId;

    private String operateDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMmhId() {
        return mmhId;
    }

    public void setMmhId(int mmhId) {
        this.mmhId = mmhId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDosageNum() {
        return dosageNum;
    }

    public void setDosageNum(String dosageNum) {
        this.dosageNum = dosageNum;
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
     * Used by Intent.getParcelableArrayListExtra to rebuild the record list passed to the
     * activity.
     */
    public static final Creator<UseDrugHistory> CREATOR = new Creator<UseDrugHistory>() {
        @Override
        public UseDrugHistory[] newArray(int size) {
            return new UseDrugHistory[size];
        }

        @Override
        public UseDrugHistory createFromParcel(Parcel in) {
            return new UseDrugHistory(in);
        }
    };

    public UseDrugHistory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mmhId);
        dest.writeString(drugName);
        dest.writeString(dosageNum);
        dest.writeInt(operateUid);
        dest.writeInt(operateOrgId);
        dest.writeString(operateDate);
    }

    /**
     * Must mirror writeToParcel field by field; adding a field means changing both methods in the
     * same position.
     */
    public UseDrugHistory(Parcel in) {
        id = in.readInt();
        mmhId = in.readInt();
        drugName = in.readString();
        dosageNum = in.readString();
        operateUid = in.readInt();
        operateOrgId = in.readInt();
        operateDate = in.readString();
    }
}
