/*
 * Keeps a doctor's profile and certification-audit record in plain fields and moves it three ways.
 * It is written into an Android Parcel and rebuilt from one in a single fixed field order. It is
 * split into a map of text request parameters plus a map of local photo files. It is compared
 * field by field with an earlier copy. The parcel writer and the Parcel constructor share that
 * order, so they must be edited together. isChange looks only at the editable profile fields, so
 * photo, URL and audit fields never count as a change.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ArrayRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The superclass is parameterized with this class itself. The no-argument constructor leaves every
 * int at 0 and every string null until setters or the Parcel constructor fill them.
 */
public class DoctorBean extends ArrayRequest<DoctorBean> implements Parcelable {
    /**
     * id travels through the parcel and toString but is not put into createParmasMap. doctorUID is
     * the only identifier sent there, and neither is compared by isChange.
     */
    private int id;
    private int doctorUID;
    private String realName;
    /**
     * The field name is also the literal key "brithday" in createParmasMap, so renaming the field
     * does not change what is sent, but editing the key does.
     */
    private String brithday;
    /**
     * Kept as an int and sent as its decimal text. isChange compares it with ==.
     */
    private int sex;
    private String province;// 省份
    private String city;
    private String county;
    private String hospital;
    /**
     * officeID is a String while professionaltitleID is an int. So isChange compares officeID with
     * equals, and createParmasMap puts it in unconverted.
     */
    private String officeID;// 科室id
    private int professionaltitleID;// 医生职称
    private String specialty;
    private String doctorPaperNO;
    private String doctorPaperRA;
    private String doctorPaperRegNO;
    /**
     * The three photo fields are treated as file paths: createParmasFilesMap wraps each in a
     * java.io.File.
     */
    private String headPhoto;
    private String doctorPhoto;
    private String professionalPhoto;
    /**
     * The URL fields are separate from the paths above. In this class they move only through the
     * parcel and toString, and are never uploaded or compared.
     */
    private String headPhotoURL;
    private String doctorPhotoURL;
    private String professionalPhotoURL;
    // 认证状态
    private int auditStatus;
    // 认证建议
    private String auditSuggestion;
    // 认证时间
    private String auditDate;
    // 操作时间
    private String operateDate;

    public DoctorBean() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDoctorUID() {
        return doctorUID;
    }

    public void setDoctorUID(int doctorUID) {
        this.doctorUID = doctorUID;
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

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public String getProfessionalPhoto() {
        return professionalPhoto;
    }

    public void setProfessionalPhoto(String professionalPhoto) {
        this.professionalPhoto = professionalPhoto;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(doctorUID);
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
        dest.writeString(headPhoto);
        dest.writeString(doctorPhoto);
        dest.writeString(professionalPhoto);
        dest.writeString(headPhotoURL);
        dest.writeString(doctorPhotoURL);
        dest.writeString(professionalPhotoURL);
        dest.writeInt(auditStatus);
        dest.writeString(auditSuggestion);
        dest.writeString(auditDate);
        dest.writeString(operateDate);
    }

    /**
     * Android rebuilds instances through this static CREATOR field; createFromParcel delegates to
     * the Parcel constructor below.
     */
    public static final Parcelable.Creator<DoctorBean> CREATOR = new Parcelable.Creator<DoctorBean>() {
        @Override
        public DoctorBean[] newArray(int size) {
            return new DoctorBean[size];
        }

        @Override
        public DoctorBean createFromParcel(Parcel in) {
            return new DoctorBean(in);
        }
    };

    /**
     * Reads exactly the 25 values writeToParcel wrote, ints with readInt and strings with
     * readString, in the same order.
     */
    public DoctorBean(Parcel in) {
        id = in.readInt();
        doctorUID = in.readInt();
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
        headPhoto = in.readString();
        doctorPhoto = in.readString();
        professionalPhoto = in.readString();
        headPhotoURL = in.readString();
        doctorPhotoURL = in.readString();
        professionalPhotoURL = in.readString();
        auditStatus = in.readInt();
        auditSuggestion = in.readString();
        auditDate = in.readString();
        operateDate = in.readString();
    }

    /**
     * Builds the 14 text parameters under keys equal to the field names. Ints become decimal
     * strings by concatenation: sex 1 gives "1", and an unset professionaltitleID gives "0". Null
     * strings are stored as null values, which HashMap permits. id, the photo paths, the URLs and
     * the audit fields are left out.
     */
    public Map<String, String> createParmasMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("doctorUID", "" + doctorUID);
        map.put("realName", realName);
        map.put("brithday", brithday);
        map.put("sex", "" + sex);
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);
        map.put("hospital", hospital);
        map.put("officeID", officeID);
        map.put("professionaltitleID", "" + professionaltitleID);
        map.put("specialty", specialty);
        map.put("doctorPaperNO", doctorPaperNO);
        map.put("doctorPaperRA", doctorPaperRA);
        map.put("doctorPaperRegNO", doctorPaperRegNO);

        return map;
    }

    /**
     * Wraps the three photo paths as File objects under their field names. new File(null) throws
     * NullPointerException, so all three paths must be set before calling. Whether the files exist
     * is not checked here.
     */
    public Map<String, File> createParmasFilesMap() {
        Map<String, File> map = new HashMap<String, File>();
        map.put("headPhoto", new File(headPhoto));
        map.put("doctorPhoto", new File(doctorPhoto));
        map.put("professionalPhoto", new File(professionalPhoto));

        return map;
    }

    @Override
    public String toString() {
        // Lists all 25 fields in declaration order; null strings print as "null".
        return "DoctorBean [id=" + id + ", doctorUID=" + doctorUID + ", realName=" + realName + ", brithday=" + brithday + ", sex=" + sex
                + ", province=" + province + ", city=" + city + ", county=" + county + ", hospital=" + hospital + ", officeID=" + officeID
                + ", professionaltitleID=" + professionaltitleID + ", specialty=" + specialty + ", doctorPaperNO=" + doctorPaperNO
                + ", doctorPaperRA=" + doctorPaperRA + ", doctorPaperRegNO=" + doctorPaperRegNO + ", headPhoto=" + headPhoto + ", doctorPhoto="
                + doctorPhoto + ", professionalPhoto=" + professionalPhoto + ", headPhotoURL=" + headPhotoURL + ", doctorPhotoURL="
                + doctorPhotoURL + ", professionalPhotoURL=" + professionalPhotoURL + ", auditStatus=" + auditStatus + ", auditSuggestion="
                + auditSuggestion + ", auditDate=" + auditDate + ", operateDate=" + operateDate + "]";
    }

    /**
     * 对比不同
     */
    public boolean isChange(DoctorBean lastDoc) {

        // Tests 13 fields left to right and stops at the first difference. With only specialty
        // differing, the first nine tests pass and the tenth returns true. Strings are compared by
        // calling equals on this object's values, so lastDoc and this object's 11 compared strings
        // must be non-null. A null on lastDoc's side simply counts as a change.
        if (!this.realName.equals(lastDoc.getRealName())// 真实姓名
                || !this.brithday.equals(lastDoc.getBrithday())// 出生日期
                || !(this.sex == lastDoc.getSex())// 性别
                || !this.city.equals(lastDoc.getCity()) // 城市
                || !this.province.equals(lastDoc.getProvince())// 省份
                || !this.county.equals(lastDoc.getCounty())// 地区
                || !this.hospital.equals(lastDoc.getHospital())// 医院
                || !this.officeID.equals(lastDoc.getOfficeID())// 科室ID
                || !(this.professionaltitleID == lastDoc.getProfessionaltitleID())// 医生职称
                || !this.specialty.equals(lastDoc.getSpecialty())// 专业专长
                || !this.doctorPaperNO.equals(lastDoc.getDoctorPaperNO())// 身份证号码
                || !this.doctorPaperRA.equals(lastDoc.getDoctorPaperRA())// 户籍地
                || !this.doctorPaperRegNO.equals(lastDoc.getDoctorPaperRegNO())) {// 职业资格证书

            return true;
        }

        return false;
    }
}
