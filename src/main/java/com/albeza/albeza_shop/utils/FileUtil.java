package com.albeza.albeza_shop.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * Deletes everything inside the folder, sub-folders included, and keeps the folder itself.
	 * A missing folder is left alone.
	 */
	public static void deleteFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file.getPath());
			}
			file.delete();
		}
	}
}
