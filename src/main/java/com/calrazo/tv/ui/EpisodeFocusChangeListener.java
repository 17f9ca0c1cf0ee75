/*
 * Focus handler for episode section tabs. Every focus change first resets the tab to the focus
 * background. Gaining focus then loads the section named by the view's numeric tag, scrolls the
 * episode layout and marks the tab selected.
 */
package com.calrazo.tv.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.calrazo.tv.R;

class EpisodeFocusChangeListener implements View.OnFocusChangeListener {

	final DetailActivity activity;
	private final LinearLayout episodeLayout;

	EpisodeFocusChangeListener(DetailActivity activity, LinearLayout episodeLayout) {
		this.activity = activity;
		this.episodeLayout = episodeLayout;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		view.setBackgroundResource(R.drawable.episode_section_focus_bg);
		if (hasFocus) {
			// The tag must hold an integer string, or parsing throws NumberFormatException.
			int tag = Integer.parseInt(view.getTag().toString());
			activity.loadEpisodeSection(tag);
			activity.smoothScroll(episodeLayout);
			view.setBackgroundResource(R.drawable.episode_section_selected_bg);
		}
	}
}
