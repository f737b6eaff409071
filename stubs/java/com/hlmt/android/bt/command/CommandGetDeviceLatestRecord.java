// Stand-in for the HLMT meter SDK, which no registry serves: parsers of a meter's latest record (message 2026).
package com.hlmt.android.bt.command;

import com.hlmt.tools.RecordData;

import java.util.List;

public class CommandGetDeviceLatestRecord extends BTCommand {

	public static Object parseHeaderHexData(byte[] data) {
		return RecordData.header(data);
	}

	/** The newest BPRecord or BGRecord, or null when there is none. */
	public static Object getLatestRecords(Object header, byte[] data) {
		List<Object> records = RecordData.records(data);
		return records == null || records.isEmpty() ? null : records.get(records.size() - 1);
	}
}
