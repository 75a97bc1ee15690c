/*
 * Turns text into a QR bitmap and writes bitmaps to the shared Pictures folder. The two methods
 * share no state, so a caller can pass the bitmap from createNormalQrImg straight to
 * saveImageToGallery.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成、图片保存到相册
 */
public class ShareUtils {

	/**
	 * Black-on-white QR code of content (UTF-8), size x size px with a one-module margin.
	 */
	public static Bitmap createNormalQrImg(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// The bitmap is sized from the returned matrix rather than from size, so the pixel array
		// always matches what the encoder produced.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: module (x, y) goes to y * width + x, the layout setPixels reads
				// below; with width 200, module (3, 1) lands at 203.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride of width matches the layout of pixels, so rows are copied back to back with no
		// gaps.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Saves the bitmap as a JPEG in the public Pictures folder, tells the media scanner, and
	 * toasts the outcome.
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The millisecond timestamp gives each save its own name unless two saves happen in the
		// same millisecond.
		File file = new File(dir, "albeza_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the data goes through fos, which is flushed
			// and closed before the scan below.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The scan is requested only after the file is written and closed, so the gallery indexes
		// a complete image.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
		return true;
	}
}
