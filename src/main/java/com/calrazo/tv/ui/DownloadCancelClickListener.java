package com.calrazo.tv.ui;

import android.view.View;

/**
 * The download thread stops at its next read, deletes the file and reports message 2.
 */
class DownloadCancelClickListener implements View.OnClickListener {

	final UpdateActivity activity;

	DownloadCancelClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.cancelled = true;
	}
}
