// Stand-in for the HLMT meter SDK, which no registry serves: parser of a blood-pressure meter's reserved times (message 2031).
package com.hlmt.android.bt.command.bpm;

import com.hlmt.android.bt.command.BTCommand;
import com.hlmt.tools.bp.ReservationInfo;

public class CommandGetReservationInfo extends BTCommand {

	/** Three slots of two BCD bytes (hour, minute); FF FF is a slot not set. */
	public static ReservationInfo parseValuesHexData(byte[] data) {
		String[] times = new String[3];
		for (int i = 0; i < 3; i++) times[i] = String.format("%02X%02X", data[2 * i] & 0xFF, data[2 * i + 1] & 0xFF);
		return new ReservationInfo(times);
	}
}
