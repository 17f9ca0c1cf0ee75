package com.calrazo.tv.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 网络出错对话框：返回键关闭对话框并离开详情页
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

	final DetailActivity activity;

	DialogKeyListener(DetailActivity activity) {
		this.activity = activity;
	}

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

