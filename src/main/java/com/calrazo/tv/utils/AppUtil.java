/*
 * Static helpers for device and app facts: build fields, the Android ID, version name and code
 * from the package manager, display metrics, storage state, and whether an activity with a given
 * name is started.
 */
package com.calrazo.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.calrazo.tv.system.Application;
import com.calrazo.tv.ui.BaseActivity;

/**
 * 设备与应用信息
 */
public class AppUtil {

	/** 芯片平台（Build.HARDWARE），服务器据此下发芯片方案 */
	public static String getCpu() {
		return Build.HARDWARE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** 设备代号（Build.DEVICE） */
	public static String getDeviceCode() {
		return Build.DEVICE;
	}

	/** 设备标识（ANDROID_ID） */
	public static String getDeviceId() {
		// Uses the application instance, so it takes no Context but needs Application.getInstance
		// to be set.
		return Settings.Secure.getString(Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName() {
		return packageInfo().versionName;
	}

	public static int getVersionCode() {
		// versionCode is PackageInfo's legacy int field.
		return packageInfo().versionCode;
	}

	private static PackageInfo packageInfo() {
		Application app = Application.getInstance();
		try {
			// Flags 0 asks for no extra fields; failing to find its own package becomes an
			// unchecked IllegalStateException.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 存储卡已挂载，能存放升级包 */
	public static boolean canUpgrade() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 本进程里该类名的界面已启动且未停止 */
	public static boolean isActivityRunning(String className) {
		// Delegates to BaseActivity.isStarted with the class name as given.
		return BaseActivity.isStarted(className);
	}
}
