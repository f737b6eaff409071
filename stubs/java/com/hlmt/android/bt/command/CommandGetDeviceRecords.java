// Stand-in for the HLMT meter SDK, which no registry serves: reads a meter's whole memory (2001, arg1 1001, "Data").
package com.hlmt.android.bt.command;

import com.hlmt.android.bt.Meters;
import com.hlmt.tools.RecordData;
import com.hlmt.tools.bg.BGHeader;
import com.hlmt.tools.bg.BGValues;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPValues;

import java.util.List;

public class CommandGetDeviceRecords extends BTCommand {

	@Override
	protected void answer(String deviceName, List<Object> memory) {
		reply(2001, 1001, data(RecordData.encode(Meters.header(deviceName), memory)), REPLY_MS);
	}

	/** A BPHeader or BGHeader. */
	public static Object parseHeaderHexData(byte[] data) {
		return RecordData.header(data);
	}

	/** BPValues or BGValues, as the header says. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Object parseValuesHexData(Object header, byte[] data) {
		List records = RecordData.records(data);
		if (records == null) return null;
		if (header instanceof BPHeader) return new BPValues(records);
		if (header instanceof BGHeader) return new BGValues(records);
		return null;
	}
}
