/*
 * Colours the detail screen's episode list title yellow while the attached view has focus and
 * white otherwise.
 */
package com.calrazo.tv.ui;

import android.graphics.Color;
import android.view.View;

/**
 * 相似影片（及综艺期数）表格获得焦点时高亮其标题
 */
class MovieFocusChangeListener implements View.OnFocusChangeListener {

	final DetailActivity activity;

	MovieFocusChangeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		activity.episodeListTextView.setTextColor(hasFocus ? Color.YELLOW : Color.WHITE);
	}
}
