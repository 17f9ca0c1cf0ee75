/*
 * Opens a new detail screen for the clicked similar title, passing its category and id.
 */
package com.calrazo.tv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calrazo.tv.model.VideoDetailData;

/**
 * 相似影片：打开它的详情页
 */
class MovieItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;

	MovieItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoDetailData movie = activity.movieAdapter.getItem(position);
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("cat", movie.getCat());
		intent.putExtra("id", movie.getId());
		// fp is copied from the current screen, so a chain of similar titles keeps the tag of the
		// screen it started from.
		intent.putExtra("fp", activity.fromTag);
		activity.startActivity(intent);
	}
}
