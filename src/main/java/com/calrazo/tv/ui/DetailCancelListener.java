/*
 * Closes the detail activity when the dialog this listener is attached to is cancelled rather than
 * dismissed.
 */
package com.calrazo.tv.ui;

import android.content.DialogInterface;

class DetailCancelListener implements DialogInterface.OnCancelListener {

	final DetailActivity activity;

	DetailCancelListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
