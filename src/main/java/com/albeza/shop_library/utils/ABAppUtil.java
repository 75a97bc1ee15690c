/*
 * Static helpers that read the app version, the network type and the screen size from a Context,
 * plus one that hides the soft keyboard.
 */
package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 应用、设备相关工具类 */
public class ABAppUtil {

	/** 当前应用的版本名，获取失败时返回"" */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*），无网络时返回-1
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// A network that exists but is not yet connected also returns -1.
			return -1;
		}
		// Otherwise the type is returned as is; for example, Wi-Fi gives
		// ConnectivityManager.TYPE_WIFI.
		return info.getType();
	}

	/** 网络状态变化时取当前网络类型，同 {@link #getNetworkType(Context)} */
	public static int getNetWorkStatus(Context context) {
		return getNetworkType(context);
	}

	/** 屏幕宽度（px） */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 隐藏软键盘，context须为Activity */
	public static void hideSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		// The keyboard is tied to the focused view's window token, so with nothing focused there
		// is nothing to hide.
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
