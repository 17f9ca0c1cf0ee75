/*
 * Builds play info from the detail activity, sets its current number to the clicked view's Integer
 * tag and starts the player; nothing happens when no play info is built.
 */
package com.calrazo.tv.ui;

import android.view.View;

import com.calrazo.tv.model.PlayInfo;

class PlayChoiceClickListener implements View.OnClickListener {

	final DetailActivity activity;

	PlayChoiceClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PlayInfo item = activity.buildPlayInfo();
		if (item != null) {
			item.setCurrentNum((Integer) view.getTag());
			activity.startPlayer(item);
		}
	}
}
