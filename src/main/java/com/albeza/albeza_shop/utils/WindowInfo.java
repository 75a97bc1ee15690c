/*
 * Reads the display width in pixels once, at construction; later changes do not update it.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

/**
 * 窗口信息
 */
public class WindowInfo {
	private int width;

	public WindowInfo(Context context) {
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕宽度(px)
	 */
	public int getWidth() {
		return width;
	}
}
