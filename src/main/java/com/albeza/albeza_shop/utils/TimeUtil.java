package com.albeza.albeza_shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public class TimeUtil {

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Milliseconds to text, e.g. longToString(0, "yyyy-MM-dd") is "1970-01-01" in UTC.
	 */
	public static String longToString(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * Text to milliseconds. Text that does not match the pattern throws IllegalArgumentException.
	 */
	public static long stringToLong(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
