/*
 * Starts a screen from any Context, and closes the current one.
 */
package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** 界面跳转 */
public class ScreenSwitch {

	/**
	 * 跳转界面，bundle放入Intent的extras。
	 * requestCode小于0时直接启动；否则context为Activity时以startActivityForResult启动。
	 */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (context instanceof Activity) {
			// A negative requestCode means no result is wanted.
			if (requestCode < 0) {
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		} else {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			// requestCode is ignored on this path.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 关闭当前界面，context须为Activity */
	public static void finish(Context context) {
		((Activity) context).finish();
	}
}
