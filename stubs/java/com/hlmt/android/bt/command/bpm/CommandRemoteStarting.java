// Stand-in for the HLMT meter SDK, which no registry serves: a remote blood-pressure measurement, whose result is the newest record of the meter's memory.
package com.hlmt.android.bt.command.bpm;

import android.os.Bundle;
import android.os.SystemClock;

import com.hlmt.android.bt.Meters;
import com.hlmt.android.bt.command.BTCommand;
import com.hlmt.tools.RecordData;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPRecord;

import java.util.Collections;
import java.util.List;

public class CommandRemoteStarting extends BTCommand {
	static final long CUFF_STEP_MS = 1000;
	private long doneAt = Long.MAX_VALUE;

	/** Cuff pressure (2015) while measuring, then the result (2016); 2014 on a glucose meter or a memory with no record. */
	@Override
	protected void answer(String deviceName, List<Object> memory) {
		if (!Meters.BPM.equals(deviceName) || memory.isEmpty()) {
			reply(2014, 0, new Bundle(), REPLY_MS);
			doneAt = SystemClock.uptimeMillis() + REPLY_MS;
			return;
		}
		BPRecord r = (BPRecord) memory.get(memory.size() - 1);
		int[] cuff = {r.getSystolic() + 30, r.getSystolic(), r.getDiastolic()};
		for (int i = 0; i < cuff.length; i++) {
			Bundle b = new Bundle();
			b.putInt("Data", cuff[i]);
			reply(2015, 0, b, CUFF_STEP_MS * (i + 1));
		}
		long total = CUFF_STEP_MS * (cuff.length + 1);
		reply(2016, 0, data(RecordData.encode(new BPHeader(0), Collections.singletonList(r))), total);
		doneAt = SystemClock.uptimeMillis() + total;
	}

	public boolean getFinished() { return SystemClock.uptimeMillis() >= doneAt; }

	/** Ends the measurement now and sends the stop command on the same connection. */
	public void handleException(BTCommand stop) {
		doneAt = 0;
		if (connection == null) return;
		callBack.removeCallbacksAndMessages(this);
		stop.setCallBackHandler(callBack);
		connection.sendBTCommand(stop);
	}

	/** The measured record in 2016's data, or null for data that holds none. */
	public static BPRecord getBPRecord(byte[] data) {
		List<Object> records = RecordData.records(data);
		return records != null && records.size() == 1 && records.get(0) instanceof BPRecord ? (BPRecord) records.get(0) : null;
	}
}
