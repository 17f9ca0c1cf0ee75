/*
 * Runs on the thread whose Looper was current when it was built (Handler's no-argument
 * constructor), and turns each message code from the download into a change on UpdateActivity's
 * views. The progress and size codes only update the bar and text; done hands over to installApk;
 * cancel, timeout and error all go through close. Codes outside 0 to 5 are ignored.
 */
package com.calrazo.tv.ui;

import android.os.Handler;
import android.os.Message;

import com.calrazo.tv.R;
import com.calrazo.tv.utils.FileUtils;
import com.calrazo.tv.utils.ToastUtils;

/**
 * Shows on the main thread what the download thread of UpdateActivity sends: 0 progress (arg1 the
 * percent), 1 done, 2 cancelled, 3 file size known, 4 timeout, 5 error.
 */
class UpdateProgressHandler extends Handler {

	final UpdateActivity activity;

	UpdateProgressHandler(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.progressBar.setProgress(msg.arg1);
			// For example, an arg1 of 42 fills the bar to 42 and shows 42%.
			activity.downloadedText.setText(msg.arg1 + "%");
			break;
		case 1:
			activity.downloadDialog.dismiss();
			activity.installApk();
			break;
		case 2:
			close(R.string.upgrade_download_cancelled);
			break;
		case 3:
			// Reads totalBytes from the activity, so that field must be set before code 3 is sent.
			activity.fileSizeText.setText(FileUtils.formatSize(activity.totalBytes));
			break;
		case 4:
			close(R.string.upgrade_download_timeout);
			break;
		case 5:
			close(R.string.upgrade_download_error);
			break;
		}
	}

	private void close(int messageId) {
		ToastUtils.showToast(messageId);
		activity.resetUpdateState();
		activity.downloadDialog.dismiss();
		activity.closeActivity();
	}
}
