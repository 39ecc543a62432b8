/*
 * Formats Date values with fixed patterns held in shared static SimpleDateFormat instances, and
 * picks a shorter display form the closer a date falls to the current day.
 */
package com.dorratia.core.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 表示一个日期和时间的值
 */
public class DateTimeUtil {

	private static SimpleDateFormat FORMAT_SIMPLE_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat FORMAT_SIMPLE_DATETIME = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat FORMAT_SIMPLE_TIME = new SimpleDateFormat(
			"HH:mm:ss");
	private static SimpleDateFormat FORMAT_CHINESE_DATE = new SimpleDateFormat(
			"yyyy年MM月dd");
	private static SimpleDateFormat FORMAT_CHINESE_DATETIME = new SimpleDateFormat(
			"yyyy年MM月dd HH:mm:ss");

	private static SimpleDateFormat FORMAT_CHINESE_TODAY = new SimpleDateFormat(
			"今天 HH:mm");
	private static SimpleDateFormat FORMAT_CHINESE_MONTH = new SimpleDateFormat(
			"MM月dd日");
	private static SimpleDateFormat FORMAT_CHINESE_YEAR = new SimpleDateFormat(
			"yyyy年MM月dd日");

	/**
	 * Compares year, month and day of month in local time against now: all three equal gives the
	 * today pattern with hours and minutes; the same year otherwise gives month and day; another
	 * year gives year, month and day. A null dt throws.
	 */
	public static String toDisplayTime(Date dt) {

		Date currentDt = new Date();

		// 比较年
		if (currentDt.getYear() == dt.getYear()) {
			// 比较月
			if (currentDt.getMonth() == dt.getMonth()) {
				// 比较日期
				if (currentDt.getDate() == dt.getDate()) {
					return FORMAT_CHINESE_TODAY.format(dt);
				} else {
					// Same month but a different day takes the same month-day form as a different
					// month.
					return FORMAT_CHINESE_MONTH.format(dt);
				}
			} else {
				return FORMAT_CHINESE_MONTH.format(dt);
			}
		} else {
			return FORMAT_CHINESE_YEAR.format(dt);
		}
	}

	public static String toSimpleDateString(Date time) {
		return FORMAT_SIMPLE_DATE.format(time);
	}

	public static String toSimpleDateTimeString(Date time) {
		return FORMAT_SIMPLE_DATETIME.format(time);
	}

	public static String toChineseDateString(Date time) {
		return FORMAT_CHINESE_DATE.format(time);
	}

	public static String toChineseDateTimeString(Date time) {
		return FORMAT_CHINESE_DATETIME.format(time);
	}

	public static String toSimpleTimeString(Date time) {
		return FORMAT_SIMPLE_TIME.format(time);
	}
}
