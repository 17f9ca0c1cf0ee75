package com.calrazo.tv.ui;

import android.content.DialogInterface;

/**
 * Back on the download dialog cancels the download, as its cancel button does.
 */
class DownloadKeyListener extends UpdateKeyListener {

	DownloadKeyListener(UpdateActivity activity) {
		super(activity);
	}

	@Override
	void onBack(DialogInterface dialog) {
		activity.cancelled = true;
	}
}
