/*
 * Tells whether the app has been updated in place by comparing the package's first-install time
 * with its last-update time; equal times give FRESH and different times give UPDATED.
 */
package com.calrazo.tv.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calrazo.tv.system.Application;

/**
 * 安装状态：装好后从未覆盖升级过为 FRESH，升级过为 UPDATED
 */
public class InstallInfo {

	public static final int FRESH = -258;
	public static final int UPDATED = 1;

	public static int getState() {
		Application app = Application.getInstance();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.lastUpdateTime == info.firstInstallTime ? FRESH : UPDATED;
		} catch (PackageManager.NameNotFoundException e) {
			return FRESH;
		}
	}
}
