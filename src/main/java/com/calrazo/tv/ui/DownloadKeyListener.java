package com.calrazo.tv.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the download dialog cancels the download, as its cancel button does.
 */
class DownloadKeyListener implements DialogInterface.OnKeyListener {

	final UpdateActivity activity;

	DownloadKeyListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.cancelled = true;
		}
		return true;
	}
}
