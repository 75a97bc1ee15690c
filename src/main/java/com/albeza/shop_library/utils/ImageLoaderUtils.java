/*
 * Wraps the Universal Image Loader singleton. initImageLoader configures it once, with memory and
 * disk caching as the default. The two loadBitmap forms start asynchronous loads into an
 * ImageView, and initialization must happen before any load.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 网络图片加载（Universal Image Loader） */
public class ImageLoaderUtils {

	public static void initImageLoader(Context context) {
		// The application context is used so the loader singleton does not hold on to an Activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build())
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void loadBitmap(String url, ImageView imageView) {
		// Uses the default options set in initImageLoader, so no placeholder is shown while
		// loading or on failure.
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** 加载中、加载失败或地址为空时显示defaultRes */
	public static void loadBitmap(String url, ImageView imageView, int defaultRes) {
		// New options are built on each call because the placeholder can differ per call. Caching
		// is set again here because these options replace the defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageOnFail(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
