// Stand-in for the HLMT meter SDK, which no registry serves: one blood-pressure record of a meter's memory.
package com.hlmt.tools.bp;

public class BPRecord {
	private final String date, time;
	private final int systolic, diastolic, pulse;

	public BPRecord(String date, String time, int systolic, int diastolic, int pulse) {
		this.date = date;
		this.time = time;
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulse = pulse;
	}

	public String getDate() { return date; }
	public String getTime() { return time; }
	public int getSystolic() { return systolic; }
	public int getDiastolic() { return diastolic; }
	public int getPulse() { return pulse; }
}
