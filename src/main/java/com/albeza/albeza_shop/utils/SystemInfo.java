/*
 * Keeps one shared instance built from the Context passed to the first getInstance call, so later
 * arguments are ignored; getWindowInfo builds a new WindowInfo from that Context on every call.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

public class SystemInfo {
	private static SystemInfo systemInfo = null;
	private Context context = null;

	public SystemInfo(Context context) {
		this.context = context;
	}

	public static SystemInfo getInstance(Context context) {
		if (systemInfo == null) {
			systemInfo = new SystemInfo(context);
		}
		return systemInfo;
	}

	/**
	 * 获取窗口信息
	 * */
	public WindowInfo getWindowInfo() {
		return new WindowInfo(context);
	}
	

}
