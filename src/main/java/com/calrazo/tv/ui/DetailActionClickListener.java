/*
 * Click handler that asks the owning detail activity to show its source dialog each time the view
 * is clicked.
 */
package com.calrazo.tv.ui;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {

	final DetailActivity activity;

	DetailActionClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showSourceDialog();
	}
}
