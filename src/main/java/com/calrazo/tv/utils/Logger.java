/*
 * Thin wrappers over android.util.Log; the forms without a tag use the CalrazoTV tag.
 */
package com.calrazo.tv.utils;

import android.util.Log;

/**
 * 应用日志，输出到 logcat；不带 tag 的调用用 TAG
 */
public class Logger {

	private static final String TAG = "CalrazoTV";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, Throwable tr) {
		// The throwable's message becomes the log text, and String.valueOf prints a null message
		// as "null".
		Log.d(tag, String.valueOf(tr.getMessage()), tr);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * log, debug and these aliases all write at debug level.
	 */
	public static void log(String msg) {
		d(msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void error(String tag, String msg) {
		// Logs at error level without a throwable; a null message prints as "null".
		Log.e(tag, String.valueOf(msg));
	}
}
