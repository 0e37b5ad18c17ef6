/*
 * Static helpers for images. One binds a URL to an ImageView through xUtils, with centre-crop
 * scaling and GIFs not ignored; the other computes a memory budget in bytes from the app's memory
 * class.
 */
package com.vallalor.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 异步加载图片的图片管理
 */
public class BitmapHelp {

	private BitmapHelp() {

	}

	/**
	 * A hidden folder named from CommonConfig.CACHE_PATH_NAME, with a hidden img subfolder, under
	 * external storage, evaluated once at class load.
	 */
	public static final String IMG_CACHE_NAME = Environment
			.getExternalStorageDirectory() + "/."
			+ CommonConfig.CACHE_PATH_NAME + "/.img/";

	/**
	 * 将图片地址加载到ImageView中显示
	 */
	public static void getBitmapUtils(Context context, ImageView imageView,
			String url) {

		ImageOptions imageOptions = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

		x.image().bind(imageView, url, imageOptions);
	}

	/**
	 * 获取系统分配给每个应用程序的内存（最多20M），单位字节
	 */
	public static int getMemorySzie(Context context) {
		int memory = ((ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE)).getMemoryClass();
		// Capped at 20 MB: a memory class of 64 gives 20 * 1024 * 1024 = 20971520 bytes, while 16
		// gives 16777216.
		if (memory > 20) {
			memory = 20;
		}
		return memory * 1024 * 1024;
	}

}
