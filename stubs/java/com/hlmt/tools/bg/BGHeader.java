// Stand-in for the HLMT meter SDK, which no registry serves: header of a glucose meter's record data.
package com.hlmt.tools.bg;

public class BGHeader {
	private final int unit;

	/** unit: 0 mmol/L, 1 mg/dL. */
	public BGHeader(int unit) { this.unit = unit; }

	public int getUnit() { return unit; }
}
