/*
 * Starts an update when the update button is tapped: it hides the prompt, shows the download
 * dialog, starts the download and saves the update state.
 */
package com.calrazo.tv.ui;

import android.view.View;

class UpdateNowClickListener implements View.OnClickListener {

	final UpdateActivity activity;

	UpdateNowClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.updateDialog.dismiss();
		activity.showDownloadDialog();
		activity.startDownload();
		activity.saveUpdateState();
	}
}
