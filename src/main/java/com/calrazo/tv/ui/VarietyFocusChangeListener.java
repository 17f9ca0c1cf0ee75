package com.calrazo.tv.ui;

import android.graphics.Color;
import android.view.View;

/**
 * 综艺期数表格获得焦点时高亮其标题
 */
class VarietyFocusChangeListener implements View.OnFocusChangeListener {

	final DetailActivity activity;

	VarietyFocusChangeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		activity.episodeListTextView.setTextColor(hasFocus ? Color.YELLOW : Color.WHITE);
	}
}
