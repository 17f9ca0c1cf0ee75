/*
 * Decodes an image file into a bitmap with a chosen pixel format.
 */
package com.calrazo.tv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

	/**
	 * 按给定像素格式解码文件；文件不存在或无法解码时为 null
	 */
	public static Bitmap decode(String path, Bitmap.Config config) {
		// A path that is missing or is a directory returns null before any decoding.
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, options);
	}
}
