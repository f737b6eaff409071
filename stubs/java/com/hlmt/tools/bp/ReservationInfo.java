// Stand-in for the HLMT meter SDK, which no registry serves: a blood-pressure meter's three reserved measuring times.
package com.hlmt.tools.bp;

public class ReservationInfo {
	private final String[] times;

	/** times[0..2]: "HHmm", or "FFFF" for a slot not set. */
	public ReservationInfo(String[] times) { this.times = times; }

	public String getReservationTime(int slot) { return times[slot - 1]; }
}
