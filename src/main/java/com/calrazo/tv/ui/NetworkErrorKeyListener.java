/*
 * Closes a dialog and finishes its activity when back is released; other keys pass on to the
 * dialog.
 */
package com.calrazo.tv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class NetworkErrorKeyListener implements DialogInterface.OnKeyListener {

	final Activity activity;

	NetworkErrorKeyListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 返回键关闭对话框并离开界面
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acting only on ACTION_UP lets the down event pass, so one press acts once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}
}
