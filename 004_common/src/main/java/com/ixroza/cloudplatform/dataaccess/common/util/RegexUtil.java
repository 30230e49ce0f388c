/*
 * Tests whether trimmed text fully matches a date, date-time or signed decimal layout; null gives
 * false.
 */
package com.ixroza.cloudplatform.dataaccess.common.util;

import java.util.regex.Pattern;

public class RegexUtil {
	/**
	 * Digits are matched by count only, so month and day values are not range-checked.
	 */
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}");
	private static final Pattern DATETIME = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}(\\.\\d+)?");
	/**
	 * For example, "-12.50" matches, but ".5", "1." and "1e3" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

	/**
	 * @param value 日期 yyyy-MM-dd
	 */
	public static boolean checkDate(String value) {
		return value != null && DATE.matcher(value.trim()).matches();
	}

	/**
	 * @param value 日期时间 yyyy-MM-dd HH:mm:ss
	 */
	public static boolean checkDateTime(String value) {
		return value != null && DATETIME.matcher(value.trim()).matches();
	}

	/**
	 * @param value 数字
	 */
	public static boolean checkNumber(String value) {
		return value != null && NUMBER.matcher(value.trim()).matches();
	}
}
