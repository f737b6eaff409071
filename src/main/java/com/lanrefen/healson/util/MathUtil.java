package com.lanrefen.healson.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

	/** 按 fraction 在 start 和 end 之间取值 */
	public static float evaluate(float fraction, Number startValue, Number endValue) {
		float start = startValue.floatValue();
		return start + fraction * (endValue.floatValue() - start);
	}

	/**
	 * 四舍五入保留 scale 位小数。fix 为按最后一位计的修正量,抵消 float 转 double 的误差
	 * (如 5.175f 为 5.17499..., fix=0.001 时得到 5.18)。
	 */
	public static double roundDoubleFix(double value, int scale, double fix) {
		double p = Math.pow(10, scale);
		double scaled = value * p;
		scaled += scaled < 0 ? -fix : fix;
		return new BigDecimal(scaled).setScale(0, RoundingMode.HALF_UP)
				.doubleValue() / p;
	}

	/** 四舍五入保留 scale 位小数 */
	public static float roundFloat(float value, int scale) {
		return new BigDecimal(Float.toString(value)).setScale(scale,
				RoundingMode.HALF_UP).floatValue();
	}
}
