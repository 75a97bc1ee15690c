package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class MathUtil {

	/**
	 * Two decimals, rounded half up: "12.345" gives "12.35", "5" gives "5.00". Empty or null
	 * gives "0.00"; other text that is not a number throws NumberFormatException.
	 */
	public static String twoNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return "0.00";
		}
		return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String twoNumber(double number) {
		return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
