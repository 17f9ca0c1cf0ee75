/*
 * Handles the network error dialog's button by its trimmed label: the not-network-setting label
 * closes the detail activity, and the retry label re-requests details and marks a refresh. The
 * dialog is dismissed whichever label was clicked.
 */
package com.calrazo.tv.ui;

import android.view.View;
import android.widget.Button;

class DialogButtonClickListener implements View.OnClickListener {

	final DetailActivity activity;

	DialogButtonClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Button btn = (Button) view;
		String btnText = btn.getText().toString().trim();
		if (btnText.equals(activity.notNetworkSettingText)) {
			activity.finish();
		} else if (btnText.equals(activity.retryButtonText)) {
			activity.requestDetail();
			activity.needRefresh = true;
		}
		activity.networkErrorDialog.dismiss();
	}
}
