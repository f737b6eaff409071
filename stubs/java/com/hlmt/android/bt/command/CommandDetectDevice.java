// Stand-in for the HLMT meter SDK, which no registry serves: asks a meter its kind (2011 with "DeviceType").
package com.hlmt.android.bt.command;

import android.os.Bundle;

import com.hlmt.android.DeviceType;
import com.hlmt.android.bt.Meters;

import java.util.List;

public class CommandDetectDevice extends BTCommand {

	@Override
	protected void answer(String deviceName, List<Object> memory) {
		Bundle b = new Bundle();
		b.putParcelable("DeviceType", new DeviceType(Meters.deviceType(deviceName)));
		reply(2011, 0, b, REPLY_MS);
	}
}
