// Stand-in for the HLMT meter SDK, which no registry serves: the glucose records read from a meter.
package com.hlmt.tools.bg;

import java.util.List;

public class BGValues {
	private final List<BGRecord> recordList;

	public BGValues(List<BGRecord> recordList) { this.recordList = recordList; }

	public List<BGRecord> getRecordList() { return recordList; }
}
