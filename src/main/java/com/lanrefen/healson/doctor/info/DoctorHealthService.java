/*
 * Links one health-service product to one doctor, along with a patient capacity, a remaining
 * count, a score and an operation time. The whole record is parcelable by nesting the product and
 * the doctor as Parcelable values inside the same Parcel. This class's read order, and those
 * nested types' own writeToParcel and CREATOR, must stay matched for a round trip to work.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.ArrayRequest;

public class DoctorHealthService extends ArrayRequest<DoctorHealthService> implements Parcelable {
    /**
     * id
     */
    private int id;
    /**
     * 服务商品
     */
    private HealthServiceProduct healthServiceProduct;
    /**
     * 医生
     */
    private UserCache doctor;
    /**
     * 服务容量
     */
    private int maxPatientNum;
    /**
     * 当前剩余容量
     */
    private int leftPatinetNum;
    /**
     * 服务评分
     */
    private int serviceScore;

    /**
     * 操作时间
     */
    private String operateDate;

    public DoctorHealthService() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HealthServiceProduct getHealthServiceProduct() {
        return healthServiceProduct;
    }

    public void setHealthServiceProduct(HealthServiceProduct healthServiceProduct) {
        this.healthServiceProduct = healthServiceProduct;
    }

    public UserCache getDoctor() {
        return doctor;
    }

    public void setDoctor(UserCache doctor) {
        this.doctor = doctor;
    }

    public int getMaxPatientNum() {
        return maxPatientNum;
    }

    public void setMaxPatientNum(int maxPatientNum) {
        this.maxPatientNum = maxPatientNum;
    }

    public int getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(int serviceScore) {
        this.serviceScore = serviceScore;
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
        // The Parcel constructor must read these in the same order. writeParcelable records the
        // class name, and a null nested object is written as null and read back as null.
        dest.writeInt(id);
        dest.writeParcelable(healthServiceProduct, 0);
        // The flag is handed on to UserCache's own writeToParcel, while the product above is
        // written with flags 0. The matching read needs no flag.
        dest.writeParcelable(doctor, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(maxPatientNum);
        dest.writeInt(leftPatinetNum);
        dest.writeInt(serviceScore);
        dest.writeString(operateDate);
    }

    public static final Parcelable.Creator<DoctorHealthService> CREATOR = new Parcelable.Creator<DoctorHealthService>() {
        @Override
        public DoctorHealthService[] newArray(int size) {
            return new DoctorHealthService[size];
        }

        @Override
        public DoctorHealthService createFromParcel(Parcel in) {
            return new DoctorHealthService(in);
        }
    };

    /**
     * Reads the seven values in writeToParcel's order. leftPatinetNum comes between maxPatientNum
     * and serviceScore, even though its accessors sit below this constructor.
     */
    public DoctorHealthService(Parcel in) {
        id = in.readInt();
        // Each nested read uses the class loader of the declared type, so the class name that
        // writeParcelable recorded can be resolved to HealthServiceProduct or UserCache.
        healthServiceProduct = in.readParcelable(HealthServiceProduct.class.getClassLoader());
        doctor = in.readParcelable(UserCache.class.getClassLoader());
        maxPatientNum = in.readInt();
        leftPatinetNum = in.readInt();
        serviceScore = in.readInt();
        operateDate = in.readString();
    }

    /**
     * Nothing ties this count to maxPatientNum; the setter stores any int, including negatives or
     * values above capacity.
     */
    public int getLeftPatinetNum() {
        return leftPatinetNum;
    }

    public void setLeftPatinetNum(int leftPatinetNum) {
        this.leftPatinetNum = leftPatinetNum;
    }
}
