/*
 * Handles messages for the detail activity; only code 200 does anything, and it shows the
 * activity's progress bar.
 */
package com.calrazo.tv.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DetailHandler extends Handler {

	final DetailActivity activity;

	DetailHandler(DetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 200:
			// The show is skipped when the activity has no progress bar yet.
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

}
