/*
 * Switches the detail screen into section mode and rebuilds its episode grid in the view given at
 * construction.
 */
package com.calrazo.tv.ui;

import android.view.View;

/**
 * "全部"：从28个按钮切到分段的完整剧集表格，返回键再切回来
 */
class EpisodeAllClickListener implements View.OnClickListener {

	final DetailActivity activity;
	private final View episodeView;

	EpisodeAllClickListener(DetailActivity activity, View episodeView) {
		this.activity = activity;
		this.episodeView = episodeView;
	}

	@Override
	public void onClick(View view) {
		activity.sectionMode = true;
		activity.bindEpisodeGrid(episodeView, true);
	}
}
