// Stand-in for the HLMT meter SDK, which no registry serves: the byte layout of the record data a meter sends.
package com.hlmt.tools;

import com.hlmt.tools.bg.BGHeader;
import com.hlmt.tools.bg.BGRecord;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Kind (1 blood pressure, 2 glucose), current user or unit, record count (short), then each record:
 * date and time (UTF), then systolic, diastolic and pulse (short) or mmol/L (float) and ACPC (byte).
 */
public final class RecordData {

	public static byte[] encode(Object header, List<?> records) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		boolean bp = header instanceof BPHeader;
		try {
			out.writeByte(bp ? 1 : 2);
			out.writeByte(bp ? ((BPHeader) header).getCurrentUser() : ((BGHeader) header).getUnit());
			out.writeShort(records.size());
			for (Object o : records) {
				if (bp) {
					BPRecord r = (BPRecord) o;
					out.writeUTF(r.getDate());
					out.writeUTF(r.getTime());
					out.writeShort(r.getSystolic());
					out.writeShort(r.getDiastolic());
					out.writeShort(r.getPulse());
				} else {
					BGRecord r = (BGRecord) o;
					out.writeUTF(r.getDate());
					out.writeUTF(r.getTime());
					out.writeFloat(r.getMMOL());
					out.writeByte(r.getACPC());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** A BPHeader or BGHeader; null for bytes that are no record data. */
	public static Object header(byte[] data) {
		if (data == null || data.length < 4) return null;
		if (data[0] == 1) return new BPHeader(data[1]);
		if (data[0] == 2) return new BGHeader(data[1]);
		return null;
	}

	/** The BPRecords or BGRecords; null for bytes that are no record data. */
	public static List<Object> records(byte[] data) {
		Object header = header(data);
		if (header == null) return null;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 2, data.length - 2));
		List<Object> list = new ArrayList<Object>();
		try {
			for (int n = in.readShort(); n > 0; n--) {
				String date = in.readUTF(), time = in.readUTF();
				list.add(header instanceof BPHeader
						? new BPRecord(date, time, in.readShort(), in.readShort(), in.readShort())
						: new BGRecord(date, time, in.readFloat(), in.readByte()));
			}
		} catch (IOException e) {
			return null;
		}
		return list;
	}
}
