/*
 * Converts between hex, binary and decimal text, and computes an XOR check code over bytes.
 */
package com.dornenex.bluetoothauotpair;

/** 十六进制、二进制与十进制文字之间的换算 */
public class StringUtils {

	public static byte[] hexStringToByteArray(String s) {
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Each pair of characters becomes one byte: "0aff" gives {0x0a, (byte) 0xff}. An odd
			// trailing character is dropped.
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/** 各字节异或的校验码,两位十六进制 */
	public static String getBCC(byte[] data) {
		int bcc = 0;
		for (byte b : data) {
			bcc ^= b;
		}
		// Bytes above 0x7f sign-extend during the XOR and the mask keeps the low 8 bits: {0x81,
		// 0x01} gives "80".
		return String.format("%02x", bcc & 0xff);
	}

	public static int hexToTen(String hex) {
		return Integer.parseInt(hex, 16);
	}

	public static String hexToBirary(String hex) {
		// Leading zeros are not kept: "0a" gives "1010".
		return Integer.toBinaryString(Integer.parseInt(hex, 16));
	}

	public static int binaryToTen(String bin) {
		return Integer.parseInt(bin, 2);
	}

	public static boolean isNumber(String str) {
		if (str == null) {
			return false;
		}
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
