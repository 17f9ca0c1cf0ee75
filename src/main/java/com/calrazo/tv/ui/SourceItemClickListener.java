/*
 * Handles a tap in the play-source dialog: it records the row index, switches the detail page to
 * that source and closes the dialog.
 */
package com.calrazo.tv.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 播放源对话框：换到所选的源并关闭对话框
 */
class SourceItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;

	SourceItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.sourcePosition = position;
		// The same position indexes sourceList, so the dialog's rows must follow that list's
		// order.
		activity.switchSource(activity.sourceList.get(position));
		activity.sourceDialog.dismiss();
	}
}
