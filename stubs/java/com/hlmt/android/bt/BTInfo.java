// Stand-in for the HLMT meter SDK, which no registry serves: name and address of a meter found by a scan.
package com.hlmt.android.bt;

import android.os.Parcel;
import android.os.Parcelable;

public class BTInfo implements Parcelable {
	private final String deviceName, deviceAddress;

	public BTInfo(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() { return deviceName; }
	public String getDeviceAddress() { return deviceAddress; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceName);
		dest.writeString(deviceAddress);
	}

	public static final Creator<BTInfo> CREATOR = new Creator<BTInfo>() {
		public BTInfo createFromParcel(Parcel in) { return new BTInfo(in.readString(), in.readString()); }
		public BTInfo[] newArray(int size) { return new BTInfo[size]; }
	};
}
