/*
 * Checks input strings with anchored regular expressions. Any null string fails every check. The
 * ranges come from the alternations, which split each number by digit count.
 */
package com.lanrefen.healson.util;

import java.util.regex.Pattern;

/**
 * 输入校验。isXxxValue 中用于输入过程的(血糖、血氧、脉率、血脂、尿酸)允许以"."结尾的未输完的数字,
 * isXxxPointValue 判断是否以"."结尾。
 */
public class PatternUtil {

	private static boolean matches(String regex, String input) {
		// Null input gives false without reaching the regex engine.
		return input != null && Pattern.matches(regex, input);
	}

	/** 11位手机号 */
	public static boolean patternPhoneNumber(String phone) {
		// A 1, then 3 to 9, then nine more digits.
		return matches("^1[3-9]\\d{9}$", phone);
	}

	/** 15位IMEI号 */
	public static boolean isImeiValue(String imei) {
		return matches("^\\d{15}$", imei);
	}

	/** 血压: 40-240的整数 */
	public static boolean isPressureValue(String value) {
		// Two digits 40–99, three digits 100–239, or 240 exactly; "39" and "241" fail.
		return matches("^([4-9]\\d|1\\d{2}|2[0-3]\\d|240)$", value);
	}

	/** 脉率: 20-200的整数 */
	public static boolean isPulseRateValue(String value) {
		return matches("^([2-9]\\d|1\\d{2}|200)$", value);
	}

	/** 脉率输入中: 0-200的整数 */
	public static boolean isPulseInputValue(String value) {
		// No leading zero except "0" itself: "05" fails, "5" and "200" pass.
		return matches("^(200|1\\d{2}|[1-9]?\\d)$", value);
	}

	/** 血糖: 0-30,最多一位小数 */
	public static boolean isGlucoseValue(String value) {
		// "29." and "30.0" pass, "30.5" fails, "." alone fails.
		return matches("^(30(\\.0?)?|[12]?\\d(\\.\\d?)?)$", value);
	}

	public static boolean isGlucosePointValue(String value) {
		return matches("^\\d+\\.$", value);
	}

	/** 血氧输入中: 0-100的整数 */
	public static boolean isBloodOxygenValue(String value) {
		return matches("^(100|[1-9]?\\d)$", value);
	}

	/** 血脂: 0-99.99,最多两位小数 */
	public static boolean isBloodFatValue(String value) {
		// One or two digits, then an optional point with up to two decimals, so "1." passes.
		return matches("^\\d{1,2}(\\.\\d{0,2})?$", value);
	}

	public static boolean isBloodFatPointValue(String value) {
		return matches("^\\d+\\.$", value);
	}

	/** 血尿酸: 0-2000,最多一位小数 */
	public static boolean isUrineValue(String value) {
		// 1?\d{1,3} covers 0–1999, and the first branch adds 2000 with an optional ".0".
		return matches("^(2000(\\.0?)?|1?\\d{1,3}(\\.\\d?)?)$", value);
	}

	public static boolean isUrinePointValue(String value) {
		return matches("^\\d+\\.$", value);
	}

	/** HH:mm */
	public static boolean isTimeValue(String value) {
		// Hours 00–23 and minutes 00–59, both two digits.
		return matches("^([01]\\d|2[0-3]):[0-5]\\d$", value);
	}

	/** yyyy-MM-dd */
	public static boolean isBirthdayValue(String value) {
		return matches("^\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])$", value);
	}

	/** 只含中文、英文字母、数字、下划线 */
	public static boolean isLegal(String value) {
		return matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$", value);
	}
}
