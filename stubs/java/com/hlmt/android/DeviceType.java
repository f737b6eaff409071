// Stand-in for the HLMT meter SDK, which no registry serves: the kind of meter a connection reached.
package com.hlmt.android;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceType implements Parcelable {
	private final int deviceType;

	/** 1 blood-pressure meter, 2 glucose meter. */
	public DeviceType(int deviceType) { this.deviceType = deviceType; }

	public int getDeviceType() { return deviceType; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(deviceType); }

	public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
		public DeviceType createFromParcel(Parcel in) { return new DeviceType(in.readInt()); }
		public DeviceType[] newArray(int size) { return new DeviceType[size]; }
	};
}
