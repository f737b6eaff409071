/*
 * Reads values from scale broadcast data: single bytes sliced out of a hex string, and numbers
 * parsed from any object's text.
 */
package com.melvalio.api.btscale;

/** 体脂秤广播数据的取值 */
public class ObjectHelper {

	/** 十六进制串中第i个字节(两位) */
	public static String GetBluetoothValIndex(String hex, int i) {
		// Byte i starts at character 2i, so i = 3 yields characters 6 and 7.
		return hex.substring(2 * i, 2 * i + 2);
	}

	public static float Convert2Float(Object obj) {
		try {
			// Surrounding blanks are trimmed first; null or unparsable text yields 0.
			return Float.parseFloat(String.valueOf(obj).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int Convert2Int(Object obj) {
		try {
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
