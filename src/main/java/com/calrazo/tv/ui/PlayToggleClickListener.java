/*
 * Builds play info from the detail activity, sets its current number to the clicked view's Integer
 * tag, then starts the player; it is skipped when no play info is built.
 */
package com.calrazo.tv.ui;

import android.view.View;

import com.calrazo.tv.model.PlayInfo;

class PlayToggleClickListener implements View.OnClickListener {

	final DetailActivity activity;

	PlayToggleClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PlayInfo playInfo = activity.buildPlayInfo();
		if (playInfo != null) {
			playInfo.setCurrentNum((Integer) view.getTag());
			activity.startPlayer(playInfo);
		}
	}
}
