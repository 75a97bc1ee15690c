/*
 * Stores strings and booleans in one private SharedPreferences file held in a static field.
 * getInstance sets that field from the application context. It must run before any static getter
 * or saveParam, since they all read the field; calling it again rebinds the same file name.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences 存取，使用前在Application中调用getInstance初始化 */
public class PreferenceUtils {
	private static PreferenceUtils instance;
	private static SharedPreferences sp;

	private PreferenceUtils() {
	}

	/** 用context（应用）的Preference文件初始化，之后的静态方法都读写该文件 */
	public static PreferenceUtils getInstance(Context context) {
		// The application context keeps the static field from holding on to an Activity.
		sp = context.getApplicationContext().getSharedPreferences(ABConfig.PREFERENCE_CACHE_NAME, Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new PreferenceUtils();
		}
		return instance;
	}

	/** 没有保存过时返回"" */
	public static String getStringParam(String key) {
		return getStringParam(key, "");
	}

	public static String getStringParam(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public static boolean getBooleanParam(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public static void saveParam(String key, String value) {
		// commit writes synchronously on the calling thread and returns only once the write is
		// done.
		sp.edit().putString(key, value).commit();
	}

	public static void saveParam(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
