package com.calrazo.tv.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the new-version dialog closes the activity with it, so no empty window stays behind.
 */
class UpdateKeyListener implements DialogInterface.OnKeyListener {

	final UpdateActivity activity;

	UpdateKeyListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			onBack(dialog);
		}
		return true;
	}

	void onBack(DialogInterface dialog) {
		dialog.dismiss();
		activity.closeActivity();
	}
}
