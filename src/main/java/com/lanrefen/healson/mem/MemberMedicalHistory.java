/*
 * Holds one disease record of a member and carries it between screens as a Parcelable. The
 * activity matches medication records to it by id and groups them by diseaseType. writeToParcel
 * and the Parcel constructor must write and read the fields in exactly the same order, because a
 * Parcel has no field names. Nullable Integer fields go through writeValue/readValue so that null
 * survives the round trip, while int fields use writeInt/readInt.
 */
package com.lanrefen.healson.mem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 疾病信息
 */
public class MemberMedicalHistory extends ArrayRequest<MemberMedicalHistory> implements Parcelable {

    /**
     * Compared with UseDrugHistory.getMmhId to attach medication records; the activity treats
     * values that are not positive as invalid.
     */
    private int id;

    private int mid;

    private Integer batchNO;

    /**
     * Dictionary code for the disease, looked up in dictMap for a display name and used as the
     * section key.
     */
    private String diseaseType;

    private String diagnosisTime;

    private String diagnosisDesc;

    private Integer historyType;

    private int operateUid;

    private int operateOrgId;

    private String operateDate;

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

    public Integer getHistoryType() {
        return historyType;
    }

    public void setHistoryType(Integer historyType) {
        this.historyType = historyType;
    }

    public String getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public String getDiagnosisDesc() {
        return diagnosisDesc;
    }

    public void setDiagnosisDesc(String diagnosisDesc) {
        this.diagnosisDesc = diagnosisDesc;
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
     * Used by Intent.getParcelableArrayListExtra to rebuild instances from the Parcel.
     */
    public static final Creator<MemberMedicalHistory> CREATOR = new Creator<MemberMedicalHistory>() {
        @Override
        public MemberMedicalHistory[] newArray(int size) {
            return new MemberMedicalHistory[size];
        }

        @Override
        public MemberMedicalHistory createFromParcel(Parcel in) {
            return new MemberMedicalHistory(in);
        }
    };

    public MemberMedicalHistory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mid);
        // writeValue records a type marker, so a null batchNO is read back as null instead of
        // failing as writeInt would.
        dest.writeValue(batchNO);
        dest.writeString(diseaseType);
        dest.writeString(diagnosisTime);
        dest.writeString(diagnosisDesc);
        dest.writeValue(historyType);
        dest.writeInt(operateUid);
        dest.writeInt(operateOrgId);
        dest.writeString(operateDate);
    }

    /**
     * Reads in the same order writeToParcel wrote; changing either method alone shifts every
     * following field.
     */
    public MemberMedicalHistory(Parcel in) {
        id = in.readInt();
        mid = in.readInt();
        batchNO = (Integer) in.readValue(Integer.class.getClassLoader());
        diseaseType = in.readString();
        diagnosisTime = in.readString();
        diagnosisDesc = in.readString();
        historyType = (Integer) in.readValue(Integer.class.getClassLoader());
        operateUid = in.readInt();
        operateOrgId = in.readInt();
        operateDate = in.readString();
    }
}
