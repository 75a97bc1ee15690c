/*
 * File helpers: the external storage root path, read once when the class loads, and a delete that
 * skips missing files.
 */
package com.albeza.shop_library.utils;

import android.os.Environment;

import java.io.File;

/** 文件工具类 */
public class ABFileUtil {
	/** SD卡根目录 */
	public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 删除文件，文件不存在时不做处理 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			// The boolean returned by delete is ignored.
			file.delete();
		}
	}
}
