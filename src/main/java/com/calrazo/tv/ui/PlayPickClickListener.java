package com.calrazo.tv.ui;

import android.view.View;

import com.calrazo.tv.model.PlayInfo;

class PlayPickClickListener implements View.OnClickListener {

	final DetailActivity activity;

	PlayPickClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PlayInfo playInfo = activity.buildPlayInfo();
		if (playInfo != null) {
			int currentNum = (Integer) view.getTag();
			playInfo.setCurrentNum(currentNum);
			activity.startPlayer(playInfo);
		}
	}
}
