/*
 * Decodes an image file at a reduced, power-of-two sample size chosen from the requested width and
 * height.
 */
package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 图片压缩 */
public class Bimp {

	/**
	 * 按目标宽高以2的倍数缩小采样读取图片；宽或高不大于0时按原图读取。
	 * 读取失败返回null。
	 */
	public static Bitmap compressBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight, without
		// allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				// Doubling stops once halving again would drop either side below the target.
				// Example: a 4000x3000 image with a 1000x800 target gives sample 2 and decodes at
				// 2000x1500, because 3000/4 = 750 is under 800.
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
