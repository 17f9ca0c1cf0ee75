/*
 * Starts playback when an enabled episode in the detail activity's episode list is clicked. It
 * passes that episode's number as the current number in a newly built play info.
 */
package com.calrazo.tv.ui;

import android.view.View;
import android.widget.AdapterView;

import com.calrazo.tv.model.EpisodeVideo;
import com.calrazo.tv.model.PlayInfo;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;

	EpisodeItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Disabled episodes are ignored; position indexes the adapter's item list directly.
		if (((EpisodeVideo) activity.episodeAdapter.getItems().get(position)).isEnable()) {

			int page = ((EpisodeVideo) activity.episodeAdapter.getItems().get(position)).getEpisode();
			PlayInfo playInfo = activity.buildPlayInfo();
			if (playInfo != null) {
				playInfo.setCurrentNum(page);
			}
			// Called even when buildPlayInfo returned null, so startPlayer receives null in that
			// case.
			activity.startPlayer(playInfo);
		}
	}
}
