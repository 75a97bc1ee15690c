/*
 * Writes debug logs under a default tag or a given one; the static allowD flag switches all of
 * them off.
 */
package com.albeza.shop_library.log;

import android.util.Log;

/** 日志工具类，allowD为false时不输出 */
public class LogUtils {
	private static final String TAG = "albeza";
	/** 是否输出debug日志 */
	public static boolean allowD = true;
	/** logcat单条日志的长度上限约为4000，长文本按此长度分段输出 */
	private static final int MAX_LENGTH = 3000;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (allowD) {
			// String.valueOf turns a null message into the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	/** 分段输出长日志，保证内容完整 */
	public static void showLogCompletion(String tag, String msg) {
		if (!allowD) {
			return;
		}
		if (msg == null) {
			Log.d(tag, "null");
			return;
		}
		// Example: a 7000-character message logs as characters 0–3000, 3000–6000 and 6000–7000. An
		// empty message logs nothing.
		for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
			Log.d(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
		}
	}
}
