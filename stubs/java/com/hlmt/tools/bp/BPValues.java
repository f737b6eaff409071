// Stand-in for the HLMT meter SDK, which no registry serves: the blood-pressure records read from a meter.
package com.hlmt.tools.bp;

import java.util.List;

public class BPValues {
	private final List<BPRecord> recordList;

	public BPValues(List<BPRecord> recordList) { this.recordList = recordList; }

	public List<BPRecord> getRecordList() { return recordList; }
}
