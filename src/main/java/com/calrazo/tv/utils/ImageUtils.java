/*
 * Displays a remote image in an ImageView through the Universal Image Loader singleton, with one
 * fallback image for every state other than success.
 */
package com.calrazo.tv.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtils {

	/**
	 * 用 Application 配置好的图片加载器显示 url；加载中、地址为空或失败时显示 defaultResId
	 */
	public static void loadImage(String url, ImageView view, int defaultResId) {
		// The options are rebuilt on every call and cache in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The load is asynchronous, and the view shows the fallback until the image arrives.
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
