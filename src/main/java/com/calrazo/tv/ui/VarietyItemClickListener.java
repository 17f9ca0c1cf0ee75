/*
 * Plays the variety issue tapped in the grid.
 */
package com.calrazo.tv.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 综艺期数：播放所选的一期
 */
class VarietyItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;

	VarietyItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from varietyAdapter, so the position counts that adapter's rows;
		// currentVariety is set before buildPlayInfo is called.
		activity.currentVariety = activity.varietyAdapter.getItem(position);
		activity.startPlayer(activity.buildPlayInfo());
	}
}
