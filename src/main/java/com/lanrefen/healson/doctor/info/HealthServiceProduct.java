/*
 * Service product that travels through Intents and Bundles as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same three fields in the same order (name, description, duration),
 * and CREATOR rebuilds each instance through that constructor. The no-argument constructor and
 * setters serve code that fills the bean directly.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product of a doctor's health service: its name, description and duration.
 */
public class HealthServiceProduct implements Parcelable {
    private String serviceName;
    private String serviceDesc;
    private int serviceDuration;

    public HealthServiceProduct() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public int getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(int serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match HealthServiceProduct(Parcel): string, string, int. A new field
        // has to go in the same place in both methods, or every later read shifts.
        dest.writeString(serviceName);
        dest.writeString(serviceDesc);
        dest.writeInt(serviceDuration);
    }

    public static final Parcelable.Creator<HealthServiceProduct> CREATOR = new Parcelable.Creator<HealthServiceProduct>() {
        @Override
        public HealthServiceProduct[] newArray(int size) {
            return new HealthServiceProduct[size];
        }

        @Override
        public HealthServiceProduct createFromParcel(Parcel in) {
            return new HealthServiceProduct(in);
        }
    };

    /**
     * Reads the values in the order writeToParcel wrote them; strings written as null read back as
     * null.
     */
    public HealthServiceProduct(Parcel in) {
        serviceName = in.readString();
        serviceDesc = in.readString();
        serviceDuration = in.readInt();
    }
}
