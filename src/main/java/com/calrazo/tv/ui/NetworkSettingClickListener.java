/*
 * Sends the user from the splash screen's network error dialog to the system wireless settings.
 */
package com.calrazo.tv.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class NetworkSettingClickListener implements View.OnClickListener {

	final SplashActivity activity;

	NetworkSettingClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * 打开系统的网络设置，关闭对话框和闪屏
	 */
	@Override
	public void onClick(View view) {
		activity.networkErrorDialog.dismiss();
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		// Finishing the splash means coming back from settings does not return to it.
		activity.finish();
	}
}
