package com.calrazo.tv.ui;

import android.view.View;

/**
 * Keeps the offered version and the time, so the carousel asks again only after a day or for a
 * newer version.
 */
class LaterUpdateClickListener implements View.OnClickListener {

	final UpdateActivity activity;

	LaterUpdateClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveUpdateState();
		activity.updateDialog.dismiss();
		activity.closeActivity();
	}
}
