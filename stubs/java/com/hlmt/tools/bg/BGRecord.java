// Stand-in for the HLMT meter SDK, which no registry serves: one glucose record of a meter's memory.
package com.hlmt.tools.bg;

public class BGRecord {
	private final String date, time;
	private final float mmol;
	private final int acpc;

	/** acpc: 1 before meal, 2 after meal, 0 not marked. */
	public BGRecord(String date, String time, float mmol, int acpc) {
		this.date = date;
		this.time = time;
		this.mmol = mmol;
		this.acpc = acpc;
	}

	public String getDate() { return date; }
	public String getTime() { return time; }
	public float getMMOL() { return mmol; }
	public int getMGDL() { return Math.round(mmol * 18.016f); }
	public int getACPC() { return acpc; }
}
