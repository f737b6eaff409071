// Stand-in for the HLMT meter SDK, which no registry serves: the meters in reach and their memory, which a run or test loads (no readings of its own).
package com.hlmt.android.bt;

import com.hlmt.tools.bg.BGHeader;
import com.hlmt.tools.bg.BGRecord;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class Meters {
	public static final String BPM = "BT-BPM", BGM = "BT-BGM";
	private static final Map<String, List<Object>> MEMORY = new LinkedHashMap<String, List<Object>>();

	/** Puts the blood-pressure meter in reach and adds the records to its memory, oldest first; with none it is a meter with an empty memory. */
	public static synchronized void loadBP(BPRecord... records) { load(BPM, records); }

	/** Puts the glucose meter in reach and adds the records to its memory, oldest first; with none it is a meter with an empty memory. */
	public static synchronized void loadBG(BGRecord... records) { load(BGM, records); }

	/** Takes every meter out of reach. */
	public static synchronized void clear() { MEMORY.clear(); }

	private static void load(String name, Object[] records) {
		if (!MEMORY.containsKey(name)) MEMORY.put(name, new ArrayList<Object>());
		MEMORY.get(name).addAll(Arrays.asList(records));
	}

	/** A copy of the memory of the meter so named, or null when it is not in reach. */
	public static synchronized List<Object> memory(String deviceName) {
		List<Object> m = MEMORY.get(deviceName);
		return m == null ? null : new ArrayList<Object>(m);
	}

	/** 1 blood-pressure meter, 2 glucose meter. */
	public static int deviceType(String deviceName) { return BPM.equals(deviceName) ? 1 : 2; }

	/** The header the meter so named puts before its records (user zone 0; glucose in mmol/L). */
	public static Object header(String deviceName) { return BPM.equals(deviceName) ? new BPHeader(0) : new BGHeader(0); }

	static synchronized ArrayList<BTInfo> inReach(Vector<String> nameFilter) {
		ArrayList<BTInfo> found = new ArrayList<BTInfo>();
		for (String name : MEMORY.keySet()) {
			for (String prefix : nameFilter) {
				if (name.startsWith(prefix)) {
					found.add(new BTInfo(name, "00:12:6F:00:00:0" + deviceType(name)));
					break;
				}
			}
		}
		return found;
	}
}
