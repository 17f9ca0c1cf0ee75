/*
 * Maps an image address to a file path inside the app's cache directory.
 */
package com.calrazo.tv.utils;

import com.calrazo.tv.system.Application;

import java.io.File;

public class PathUtils {

	/**
	 * 下载的图片在缓存目录里的路径，文件名为地址的摘要
	 */
	public static String toCachePath(String url) {
		File dir = new File(Application.getInstance().getCacheDir(), "images");
		// The file name is the url's 32-character MD5 hex; the images folder is not created here.
		return new File(dir, ApkReader.digest(url)).getPath();
	}
}
