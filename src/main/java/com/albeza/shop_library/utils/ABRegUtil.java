/*
 * Checks whether a whole string matches a regex.
 */
package com.albeza.shop_library.utils;

import java.util.regex.Pattern;

/** 正则校验 */
public class ABRegUtil {

	/**
	 * 整个输入须匹配正则，输入为null时返回false
	 */
	public static boolean isRegiest(String input, String regex) {
		if (input == null) {
			return false;
		}
		// matches() needs the full input to fit: \d+ accepts 123 but not 12a. The pattern is
		// compiled again on every call.
		return Pattern.compile(regex).matcher(input).matches();
	}
}
