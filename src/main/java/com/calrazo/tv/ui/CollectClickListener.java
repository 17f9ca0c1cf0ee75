/*
 * Toggles the detail screen's video in FavoriteManager and relabels the button from the state
 * toggle returns.
 */
package com.calrazo.tv.ui;

import android.view.View;

import com.calrazo.tv.manager.FavoriteManager;

/**
 * 收藏按钮：切换收藏状态并更新按钮文字
 */
class CollectClickListener implements View.OnClickListener {

	final DetailActivity activity;

	CollectClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean favorite = FavoriteManager.getInstance().toggle(activity.videoId);
		// A true result shows the remove label, false the add label.
		activity.collectButton.setText(favorite ? "取消收藏" : "收藏");
	}
}
