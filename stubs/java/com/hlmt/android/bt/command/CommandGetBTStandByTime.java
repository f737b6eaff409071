// Stand-in for the HLMT meter SDK, which no registry serves: parser of a meter's Bluetooth stand-by time (message 2033).
package com.hlmt.android.bt.command;

public class CommandGetBTStandByTime extends BTCommand {

	/** Minutes, from the first two bytes (big-endian). */
	public static int getBTStandByTime(byte[] data) {
		return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
	}
}
