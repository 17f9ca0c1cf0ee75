/*
 * Builds a PlayInfo from the detail screen, sets the episode or issue to play, and hands it to
 * startPlayer.
 */
package com.calrazo.tv.ui;

import android.view.View;

import com.calrazo.tv.model.PlayInfo;
import com.calrazo.tv.model.VarietyListItem;

/**
 * 播放按钮：电影直接播放；剧集播放记录里的集，没有记录时连载中的第4类放最新一集，其余放第1集；
 * 综艺播放按钮上显示的那一期。
 */
class PlayClickListener implements View.OnClickListener {

	final DetailActivity activity;

	PlayClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if ("3".equals(activity.category) && activity.varietyList != null) {
			activity.currentVariety = null;
			for (VarietyListItem item : activity.varietyList) {
				// The first item is a fallback, replaced by any item named like currentUpinfo;
				// with duplicate names the last match wins.
				if (activity.currentVariety == null || item.getName().equals(activity.currentUpinfo)) {
					activity.currentVariety = item;
				}
			}
		}
		PlayInfo playInfo = activity.buildPlayInfo();
		if ("2".equals(activity.category) || "4".equals(activity.category)) {
			int num = activity.playNum;
			if (num == 0) {
				// Example: category 4, unfinished ("0"), 12 episodes and no history starts at 12;
				// category 2, or a finished show, starts at 1.
				num = "4".equals(activity.category) && "0".equals(activity.detailData.getFinish()) ? activity.totalEpisodes : 1;
			}
			playInfo.setCurrentNum(num);
		}
		activity.startPlayer(playInfo);
	}
}
