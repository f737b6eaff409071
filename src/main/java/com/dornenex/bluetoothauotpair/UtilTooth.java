/*
 * Rounds scale values half-up to one or two decimals and computes BMI from weight and height.
 */
package com.dornenex.bluetoothauotpair;

import java.math.BigDecimal;

/** 体脂秤数值的取舍与BMI */
public class UtilTooth {

	/** 保留一位小数 */
	public static float myround(float f) {
		// Going through Float.toString rounds the printed decimal, so a value printed as 2.45
		// gives 2.5 whatever tiny error its binary form carries.
		return new BigDecimal(Float.toString(f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** 保留两位小数 */
	public static float myround2(float f) {
		return new BigDecimal(Float.toString(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static String myroundString(String str) {
		return String.valueOf(myround(Float.parseFloat(str)));
	}

	/** 体重(kg)除以身高(m)的平方 */
	public static String countBMI(float weight, float height) {
		// Height is in metres: 70 kg at 1.75 gives 70 / 3.0625 = 22.857, rounded to 22.9.
		return String.valueOf(myround(weight / (height * height)));
	}
}
