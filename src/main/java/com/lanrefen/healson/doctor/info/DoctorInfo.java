/*
 * Holds one doctor's profile, address, certificate, photo URL, audit and rating data as a bean
 * that Android components can also pass around as a Parcelable. Most fields carry
 * DBFiledAnnotation, while user, unreadMsgCount, nowServiceStart and nowServiceEnd do not. Callers
 * build instances in one of two ways: the no-argument constructor followed by setters, or CREATOR,
 * which hands a Parcel to the Parcel constructor. writeToParcel and that constructor must keep the
 * same field order, because a Parcel stores values by position, not by name. The DOC_TYPE
 * constants give the three values that docType takes.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.utils.DBFiledAnnotation;

/**
 * @类功能说明 医生对象
 */
public class DoctorInfo implements Parcelable {
    /**
     * 历史医生
     */
    public static int DOC_TYPE_HISTORY = 0;
    /**
     * 当前医生
     */
    public static int DOC_TYPE_NOW = 1;
    /**
     * 推荐医生
     */
    public static int DOC_TYPE_RECOMMEND = 2;

    @DBFiledAnnotation
    private int id;

    @DBFiledAnnotation
    private int uid;

    /**
     * Linked user record, kept without DBFiledAnnotation; it goes into a Parcel as a nested
     * UserCache, so a null user is written as null and comes back as null.
     */
    private UserCache user;
    @DBFiledAnnotation
    private int cacheUrlId;
    @DBFiledAnnotation
    private int nowServiceId;
    @DBFiledAnnotation
    private String realName;
    @DBFiledAnnotation
    private String brithday;
    @DBFiledAnnotation
    private int sex;
    @DBFiledAnnotation
    private String province;
    @DBFiledAnnotation
    private String city;
    @DBFiledAnnotation
    private String county;
    @DBFiledAnnotation
    private String hospital;
    @DBFiledAnnotation
    private String officeID;
    @DBFiledAnnotation
    private int professionaltitleID;
    @DBFiledAnnotation
    private String specialty;
    @DBFiledAnnotation
    private String doctorPaperNO;
    @DBFiledAnnotation
    private String doctorPaperRA;
    @DBFiledAnnotation
    private String doctorPaperRegNO;
    @DBFiledAnnotation
    private String headPhotoURL;
    @DBFiledAnnotation
    private String doctorPhotoURL;
    @DBFiledAnnotation
    private String professionalPhotoURL;
    @DBFiledAnnotation
    private int auditStatus;
    @DBFiledAnnotation
    private String auditSuggestion;
    @DBFiledAnnotation
    private String auditDate;
    @DBFiledAnnotation
    private String operateDate;
    /**
     * 服务态度平均分
     */
    @DBFiledAnnotation
    private float star;
    /**
     * Unread message count, held without DBFiledAnnotation and reached here only through its
     * getter and setter.
     */
    private int unreadMsgCount;

    /**
     * docType 1：当前医生，0：历史医生，2:推荐医生
     */
    @DBFiledAnnotation
    private int docType;
    /**
     * 医生关联状态 0 历史医生 1 当前医生
     */
    @DBFiledAnnotation
    private int docTypeLocal;

    /**
     * Start and end of the current service as strings, without DBFiledAnnotation; they are the
     * last two values written to and read from a Parcel.
     */
    private String nowServiceStart;
    private String nowServiceEnd;

    /**
     * Empty bean for callers that fill it through setters; until set, every int and the float read
     * 0, and every String and user read null.
     */
    public DoctorInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserCache getUser() {
        return user;
    }

    public void setUser(UserCache user) {
        this.user = user;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getOfficeID() {
        return officeID;
    }

    public void setOfficeID(String officeID) {
        this.officeID = officeID;
    }

    public int getProfessionaltitleID() {
        return professionaltitleID;
    }

    public void setProfessionaltitleID(int professionaltitleID) {
        this.professionaltitleID = professionaltitleID;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getDoctorPaperNO() {
        return doctorPaperNO;
    }

    public void setDoctorPaperNO(String doctorPaperNO) {
        this.doctorPaperNO = doctorPaperNO;
    }

    public String getDoctorPaperRA() {
        return doctorPaperRA;
    }

    public void setDoctorPaperRA(String doctorPaperRA) {
        this.doctorPaperRA = doctorPaperRA;
    }

    public String getDoctorPaperRegNO() {
        return doctorPaperRegNO;
    }

    public void setDoctorPaperRegNO(String doctorPaperRegNO) {
        this.doctorPaperRegNO = doctorPaperRegNO;
    }

    public String getHeadPhotoURL() {
        return headPhotoURL;
    }

    public void setHeadPhotoURL(String headPhotoURL) {
        this.headPhotoURL = headPhotoURL;
    }

    public String getDoctorPhotoURL() {
        return doctorPhotoURL;
    }

    public void setDoctorPhotoURL(String doctorPhotoURL) {
        this.doctorPhotoURL = doctorPhotoURL;
    }

    public String getProfessionalPhotoURL() {
        return professionalPhotoURL;
    }

    public void setProfessionalPhotoURL(String professionalPhotoURL) {
        this.professionalPhotoURL = professionalPhotoURL;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditSuggestion() {
        return auditSuggestion;
    }

    public void setAuditSuggestion(String auditSuggestion) {
        this.auditSuggestion = auditSuggestion;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getNowServiceEnd() {
        return nowServiceEnd;
    }

    public void setNowServiceEnd(String nowServiceEnd) {
        this.nowServiceEnd = nowServiceEnd;
    }

    public String getNowServiceStart() {
        return nowServiceStart;
    }

    public void setNowServiceStart(String nowServiceStart) {
        this.nowServiceStart = nowServiceStart;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no CONTENTS_FILE_DESCRIPTOR bit is
     * needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 30 values in a fixed order that the Parcel constructor repeats step for step; the
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeParcelable(user, 0);
        dest.writeInt(cacheUrlId);
        dest.writeInt(nowServiceId);
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip unchanged.
        dest.writeString(realName);
        dest.writeString(brithday);
        dest.writeInt(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(hospital);
        dest.writeString(officeID);
        dest.writeInt(professionaltitleID);
        dest.writeString(specialty);
        dest.writeString(doctorPaperNO);
        dest.writeString(doctorPaperRA);
        dest.writeString(doctorPaperRegNO);

        dest.writeString(headPhotoURL);
        dest.writeString(doctorPhotoURL);
        dest.writeString(professionalPhotoURL);

        dest.writeInt(auditStatus);
        dest.writeString(auditSuggestion);
        dest.writeString(auditDate);
        dest.writeString(operateDate);

        // star is the only float here; reading it with readInt instead of readFloat would return
        // its raw bits as an int rather than the score.
        dest.writeFloat(star);

        // docType (0 history, 1 current, 2 recommended) and docTypeLocal are adjacent ints, so
        // swapping their order on one side only would silently exchange the two values instead of
        // failing.
        dest.writeInt(docType);
        dest.writeInt(docTypeLocal);

        dest.writeString(nowServiceStart);
        dest.writeString(nowServiceEnd);
    }

    /**
     * Rebuilds an instance by reading in exactly the order writeToParcel wrote: id first, uid
     * second, then user. A new field therefore needs its write and its read inserted at the same
     * position in both methods.
     */
    public DoctorInfo(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        // UserCache's class loader is passed so readParcelable can find that class's CREATOR when
        // rebuilding the nested object.
        user = in.readParcelable(UserCache.class.getClassLoader());
        cacheUrlId = in.readInt();
        nowServiceId = in.readInt();
        realName = in.readString();
        brithday = in.readString();
        sex = in.readInt();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        hospital = in.readString();
        officeID = in.readString();
        professionaltitleID = in.readInt();
        specialty = in.readString();
        doctorPaperNO = in.readString();
        doctorPaperRA = in.readString();
        doctorPaperRegNO = in.readString();

        headPhotoURL = in.readString();
        doctorPhotoURL = in.readString();
        professionalPhotoURL = in.readString();

        auditStatus = in.readInt();
        auditSuggestion = in.readString();
        auditDate = in.readString();
        operateDate = in.readString();

        star = in.readFloat();

        docType = in.readInt();
        docTypeLocal = in.readInt();
        nowServiceStart  = in.readString();
        nowServiceEnd=in.readString();
    }

    /**
     * Static creator that Android requires to rebuild DoctorInfo objects from a Parcel, for
     * example from an Intent extra or a Bundle.
     */
    public static final Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }

        @Override
        public DoctorInfo createFromParcel(Parcel in) {
            return new DoctorInfo(in);
        }
    };

    /**
     * uid is a plain annotated int parcelled right after id, separate from the nested user object.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCacheUrlId() {
        return cacheUrlId;
    }

    public void setCacheUrlId(int cacheUrlId) {
        this.cacheUrlId = cacheUrlId;
    }

    public int getNowServiceId() {
        return nowServiceId;
    }

    public void setNowServiceId(int nowServiceId) {
        this.nowServiceId = nowServiceId;
    }

    /**
     * Returns whatever was set; setDocType checks no range, so values other than the DOC_TYPE
     * constants are accepted.
     */
    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    /**
     * Kept apart from docType, so the two can differ, for example docType 2 with docTypeLocal 0;
     * the setter accepts any int.
     */
    public int getDocTypeLocal() {
        return docTypeLocal;
    }

    public void setDocTypeLocal(int docTypeLocal) {
        this.docTypeLocal = docTypeLocal;
    }


}
