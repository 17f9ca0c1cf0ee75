package com.calrazo.tv.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NetworkErrorKeyListener implements DialogInterface.OnKeyListener {

	final SplashActivity activity;

	NetworkErrorKeyListener(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * 返回键关闭对话框并退出闪屏
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}
}
