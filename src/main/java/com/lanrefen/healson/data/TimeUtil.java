/*
 * Static helpers that read the current date from a default-zone Calendar or format it as
 * yyyyMMdd-style strings, plus a month-length lookup.
 */
package com.lanrefen.healson.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1-12 */
	public static int getMoth() {
		// Calendar months start at 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** yyyyMMdd */
	public static String getNowData() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** 本月1号, yyyyMM01 */
	public static String getNowYearMothToFirstDay() {
		return new SimpleDateFormat("yyyyMM").format(new Date()) + "01";
	}

	/** 某年某月(1-12)的天数 */
	public static int getDayByYearAndMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() removes today's fields first. Otherwise a current day of 31 could push a set
		// month such as February into March and return the wrong length. After clearing, month 2
		// gives 28 or 29 depending on the year, and month 4 gives 30.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
