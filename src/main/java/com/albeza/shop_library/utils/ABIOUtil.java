/*
 * Static helpers for clipboard, stream and file work that log failures through LogUtils instead of
 * throwing them. copyFile, readFile, inputStream2String and writeFile each open their own streams
 * and release them via closeIO in a finally block, so callers never hold a stream. Reading goes
 * from a path or asset to a stream, then to inputStream2String, which yields null when no stream
 * could be opened. writeFile signals success with 0 and failure with -1.
 */
package com.albeza.shop_library.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.ClipboardManager;

import com.albeza.shop_library.log.LogUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** 文件处理类*/
public class ABIOUtil {
	public static final String TAG = ABIOUtil.class.getSimpleName();

	/**
	 * 把字符串复制到系统剪切板中
	 *
	 * @param context
	 * @param text
	 *            要复制的字符串
	 */
	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	/** 关闭IO */
	public static void closeIO(Closeable... closeables) {
		// A call with no arguments does nothing; null entries are skipped, and a failed close is
		// only logged so the later closeables still get closed.
		if (null == closeables || closeables.length <= 0) {
			return;
		}

		for (Closeable cb : closeables) {
			try {
				if (null == cb)
					continue;

				cb.close();
			} catch (IOException e) {
				LogUtils.d("close IO ERROR...");
			}
		}
	}

	public static void recycleBitmap(Bitmap... bitmaps) {
		for (Bitmap bm : bitmaps) {
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		}
	}

	/**
	 * A missing source or null target only logs and returns; otherwise the target is created if
	 * absent or truncated if present, then filled in 1 KB chunks.
	 */
	public static void copyFile(File from, File to) {
		if (null == from || !from.exists()) {
			LogUtils.d("file(from) is null or is not exists!!");
			return;
		} else if (null == to) {
			LogUtils.d("file(to) is null!!");
			return;
		}

		InputStream input = null;
		OutputStream output = null;

		try {
			input = new FileInputStream(from);

			if (!to.exists()) {
				to.createNewFile();
			}
			output = new FileOutputStream(to);
			int len = -1;
			byte[] buffer = new byte[1024];
			while (-1 != (len = input.read(buffer))) {
				output.write(buffer,0,len);
			}
			output.flush();
		} catch (Exception e) {
			LogUtils.d(e.toString());
		} finally {
			closeIO(input,output);
		}
	}

	/**
	 * 读取文件流信息
	 * 
	 * @param filePath
	 */
	public static String readFile(String filePath) {
		// If the path can't be opened, is stays null and the method returns null.
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (Exception e) {
			LogUtils.d(e.toString());
		}

		return inputStream2String(is);
	}

	public static String readFile(File file) {
		return readFile(file.getPath());
	}

	/**
	 * assets文件夹下的流转成字符串
	 * 
	 * @param context
	 * @param textFileName
	 */
	public static String readFileFromAssets(Context context, String textFileName) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(textFileName);
		} catch (Exception e) {
			LogUtils.d(e.toString());
		}

		return inputStream2String(is);
	}

	/**
	 * Lines are joined with no separator, so "a\nb" comes back as "ab"; the stream is closed in
	 * the finally block even when reading fails part way.
	 */
	public static String inputStream2String(InputStream is) {
		if (null == is) {
			return null;
		}

		StringBuilder resultSb = null;

		try {
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			resultSb = new StringBuilder();

			while (null != (line = br.readLine())) {
				resultSb.append(line);
			}
		} catch (Exception ex) {
			LogUtils.d(ex.toString());
		} finally {
			closeIO(is);
		}

		return (null == resultSb ? null : resultSb.toString());
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int writeFile(String path, String content) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(content.getBytes(Charset.forName("UTF-8")));
			fos.flush();
		} catch (Exception ex) {
			LogUtils.d(ex.toString());
			return -1;
		} finally {
			closeIO(fos);
		}

		return 0;
	}

	public static int writeFile(File file, String content) {
		return writeFile(file.getPath(), content);
	}
}
