/*
 * Converts dp to pixels using the screen density, and sp using the font-scaled density.
 */
package com.albeza.shop_library.utils;

import android.content.Context;

/** 尺寸单位转换 */
public class ABPixelUtil {

	/** dp 转 px */
	public static int dp2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(float sp, Context context) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}
}
