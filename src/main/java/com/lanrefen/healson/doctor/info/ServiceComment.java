/*
 * Holds one patient's evaluation of a doctor as a Parcelable bean: three ratings, text, an
 * anonymity flag, two dates and links to both users. Fields that carry DBFiledAnnotation sit
 * alongside doctor and patient, which hold related UserCache objects without it. writeToParcel and
 * the Parcel constructor move nine values in the same fixed order, and CREATOR connects that
 * constructor to Android's unparcelling.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.utils.DBFiledAnnotation;

/**
 * @类功能说明 服务评价
 */
public class ServiceComment implements Parcelable {
    @DBFiledAnnotation
    private int id;
    @DBFiledAnnotation
    private int doctorId;//医生ID
    @DBFiledAnnotation
    private int patientId;//患者ID
    @DBFiledAnnotation
    private int recommendLevel;// (别人对您的评价)推荐度1~5
    @DBFiledAnnotation
    private int medicalLevel;// (医疗水平)1~5
    @DBFiledAnnotation
    private int serviceAttitude;// (服务态度)1~5
    @DBFiledAnnotation
    private String content;// 评价内容
    @DBFiledAnnotation
    private int isAnonymous;// (1:不匿名，0：匿名)
    @DBFiledAnnotation
    private String evaluationDate;
    @DBFiledAnnotation
    private String operateDate;
    /**
     * Related user objects kept without DBFiledAnnotation and filled through setDoctor and
     * setPatient.
     */
    private UserCache doctor;//医生关联信息
    private UserCache patient;//患者关联信息

    @DBFiledAnnotation
    private int cacheUrlId;

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    /**
     * No-argument constructor for filling through setters; ints start at 0, so an unset
     * recommendLevel reads 0, outside the 1~5 range noted for it.
     */
    public ServiceComment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserCache getDoctor() {
        return doctor;
    }

    public void setDoctor(UserCache doctor) {
        this.doctor = doctor;
    }

    public UserCache getPatient() {
        return patient;
    }

    public void setPatient(UserCache patient) {
        this.patient = patient;
    }

    public int getRecommendLevel() {
        return recommendLevel;
    }

    public void setRecommendLevel(int recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    public int getMedicalLevel() {
        return medicalLevel;
    }

    public void setMedicalLevel(int medicalLevel) {
        this.medicalLevel = medicalLevel;
    }

    public int getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(int serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }

    public void setEvaluationDate(String evaluationDate) {
        this.evaluationDate = evaluationDate;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, patient, the three ratings, content, isAnonymous and both dates in that order;
     * flags is unused and patient is written with flag 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // A null patient is written as a null marker and read back as null.
        dest.writeParcelable(patient, 0);
        dest.writeInt(recommendLevel);
        dest.writeInt(medicalLevel);
        dest.writeInt(serviceAttitude);
        dest.writeString(content);
        dest.writeInt(isAnonymous);
        dest.writeString(evaluationDate);
        dest.writeString(operateDate);
    }

    /**
     * Reads in the same order as writeToParcel. recommendLevel, medicalLevel and serviceAttitude
     * are consecutive ints, so swapping two of the reads would exchange their values without any
     * error: ratings written as 5, 3, 4 would come back as 5, 4, 3.
     */
    public ServiceComment(Parcel in) {
        id = in.readInt();
        // UserCache's class loader lets readParcelable find the nested object's CREATOR.
        patient = in.readParcelable(UserCache.class.getClassLoader());
        recommendLevel = in.readInt();
        medicalLevel = in.readInt();
        serviceAttitude = in.readInt();
        content = in.readString();
        isAnonymous = in.readInt();
        evaluationDate = in.readString();
        operateDate = in.readString();
    }

    /**
     * Static creator Android requires to rebuild ServiceComment objects, each through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ServiceComment> CREATOR = new Parcelable.Creator<ServiceComment>() {

        @Override
        public ServiceComment[] newArray(int size) {
            return new ServiceComment[size];
        }

        @Override
        public ServiceComment createFromParcel(Parcel in) {
            return new ServiceComment(in);
        }
    };

    /**
     * cacheUrlId carries DBFiledAnnotation like the stored fields and is reached here only through
     * this getter and setter.
     */
    public int getCacheUrlId() {
        return cacheUrlId;
    }

    public void setCacheUrlId(int cacheUrlId) {
        this.cacheUrlId = cacheUrlId;
    }
}
