/*
 * Shared constants: the cache folder and preference file names, plus a numeric value and an action
 * string.
 */
package com.albeza.shop_library.utils;

public class ABConfig {
	/** 文件缓存路径名称*/
	public final static String FILE_CACHE_PATH = "albeza";
	/** Preference缓存名称*/
	public final static String PREFERENCE_CACHE_NAME = "albeza";

	public static final int LOGIN_BACK = 600000;
	public static final String LOG_UPLOAD = "com.albeza.box.login.upload";

}
