/*
 * Parses server time strings by trying a list of patterns, and formats dates for display and for
 * request parameters. Every parse goes through getParseTime, which returns null instead of
 * throwing. The age, day-difference, time-difference and range helpers turn that null into 0 or
 * false. Month helpers either clone the calendar passed in or move it, so callers paging through
 * months keep one calendar and call the next or previous method on it.
 */
package com.lanrefen.healson.archive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务器的时间格式为 yyyy-MM-dd HH:mm:ss,生日等日期为 yyyy-MM-dd,
 * 请求参数中的日期为 yyyyMMdd。
 */
public class CalendarUtils {

	public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DAY = "yyyy-MM-dd";
	private static final String FORMAT_URL_DAY = "yyyyMMdd";

	/**
	 * Tried in this order, longest first: parse accepts a matching prefix, so putting the
	 * date-only pattern first would read a full timestamp and drop its time.
	 */
	private static final String[] PARSE_PATTERNS = { FORMAT_TIME,
			"yyyy-MM-dd HH:mm", FORMAT_DAY };

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static String getFormatTime(String pattern, Date date) {
		// A new SimpleDateFormat is made per call because one instance must not be shared across
		// threads. The default time zone and locale apply.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 把服务器时间转换成 pattern 格式,无法解析时返回"" */
	public static String getFormatTime(String pattern, String time) {
		Date date = getParseTime(time);
		if (date == null) {
			return "";
		}
		return getFormatTime(pattern, date);
	}

	public static String getFormatTime(Date date) {
		return getFormatTime(FORMAT_TIME, date);
	}

	public static String getFormatNowTime() {
		return getFormatTime(new Date());
	}

	/** 解析 yyyy-MM-dd HH:mm:ss(或 yyyy-MM-dd HH:mm、yyyy-MM-dd),无法解析时返回null */
	public static Date getParseTime(String time) {
		if (time == null) {
			return null;
		}
		for (String pattern : PARSE_PATTERNS) {
			Date date = getParseTime(pattern, time);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	public static Date getParseTime(String pattern, String time) {
		if (time == null) {
			return null;
		}
		try {
			// parse ignores text after a match and is lenient by default, so an out-of-range field
			// such as month 13 rolls into the next year instead of failing.
			return new SimpleDateFormat(pattern).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当月第一天, yyyyMMdd */
	public static String getMonthFirstDay(Calendar calendar) {
		// Cloned so the caller's calendar does not move.
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getFormatTime(FORMAT_URL_DAY, c.getTime());
	}

	/** 当月最后一天, yyyyMMdd */
	public static String getMonthLastDay(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		// getActualMaximum follows the month and leap year, giving 28, 29, 30 or 31.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getFormatTime(FORMAT_URL_DAY, c.getTime());
	}

	/** 把 calendar 移到下个月,返回下个月第一天 */
	public static String getNextMonthFirstDay(Calendar calendar) {
		// Setting day 1 before adding a month keeps the day fixed. From the 31st, adding a month
		// would clamp to the shorter month's last day, and later moves would keep that smaller
		// day.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		return getMonthFirstDay(calendar);
	}

	/** 把 calendar 移到上个月,返回上个月第一天 */
	public static String getPreMonthFirstDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, -1);
		return getMonthFirstDay(calendar);
	}

	/** 本月第一天, yyyyMMdd */
	public static String getMonthFirstDayTime() {
		return getMonthFirstDay(Calendar.getInstance());
	}

	/** 今天, yyyyMMdd */
	public static String getNowTime() {
		return getFormatTime(FORMAT_URL_DAY, new Date());
	}

	public static String getCalendarDayFormart(Calendar calendar) {
		return getFormatTime(FORMAT_DAY, calendar.getTime());
	}

	public static String getCalendarMonth(Calendar calendar) {
		return getFormatTime("yyyy年MM月", calendar.getTime());
	}

	/** 到今天的周岁,生日无法解析时返回0 */
	public static int countAge(String birthday) {
		return countAge(birthday, getFormatNowTime());
	}

	/** 到 time 时的周岁,无法解析时返回0 */
	public static int countAge(String birthday, String time) {
		Date birth = getParseTime(birthday);
		Date at = getParseTime(time);
		if (birth == null || at == null) {
			return 0;
		}
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		Calendar a = Calendar.getInstance();
		a.setTime(at);
		// Subtracts the years, then one more if this year's birthday has not come yet. For
		// example, born on month 6 day 15 and checked on month 6 day 14 thirty years later gives
		// 29.
		int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (a.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a
						.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday after time gives a negative age, which is returned as 0.
		return age < 0 ? 0 : age;
	}

	/** 从 date 到今天的天数 */
	public static int getDiffDay(String date) {
		return getDiffDay(date, getFormatNowTime());
	}

	/** 从 start 到 end 的天数(按日期计),无法解析时返回0 */
	public static int getDiffDay(String start, String end) {
		Date s = getParseTime(start);
		Date e = getParseTime(end);
		if (s == null || e == null) {
			return 0;
		}
		// Both ends are cut to midnight first, so only calendar dates count: 23:59 one day to
		// 00:01 the next is 1 day. An end before the start gives a negative count.
		return (int) ((dayStart(e) - dayStart(s)) / DAY_MILLIS);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 加上时区偏移,避免夏令时使相除结果少一天
		return c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET)
				+ c.get(Calendar.DST_OFFSET);
	}

	/** after - before 的毫秒数,无法解析时返回0 */
	public static long minusTime(String before, String after) {
		Date b = getParseTime(before);
		Date a = getParseTime(after);
		if (b == null || a == null) {
			return 0;
		}
		// For example, 10:00:00 to 10:01:30 on the same day gives 90000; the result is negative
		// when after is the earlier time.
		return a.getTime() - b.getTime();
	}

	/** start <= now <= end */
	public static boolean isBetween(String start, String end, String now) {
		Date s = getParseTime(start);
		Date e = getParseTime(end);
		Date n = getParseTime(now);
		if (s == null || e == null || n == null) {
			// Any unparsable argument gives false.
			return false;
		}
		return !n.before(s) && !n.after(e);
	}

	/** time 的小时在 [fromHour, toHour) 之内 */
	public static boolean isHourBetween(String time, int fromHour, int toHour) {
		Date date = getParseTime(time);
		if (date == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// The upper bound is exclusive, so (time, 8, 12) matches 08:00 to 11:59. A range that
		// crosses midnight, such as 22 to 6, matches no hour.
		return hour >= fromHour && hour < toHour;
	}

	public static boolean isSameMonth(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/** 是否同一天 */
	public static boolean compareCalendarDay(Calendar c1, Calendar c2) {
		// DAY_OF_YEAR repeats every year, so the year must match too.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
