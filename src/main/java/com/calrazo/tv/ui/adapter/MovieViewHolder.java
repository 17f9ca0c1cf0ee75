/*
 * Caches a similar-title cell's cover, title and score views.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 相似影片的一格
 */
public final class MovieViewHolder {

	ImageView	coverView;
	TextView	titleView;
	TextView	scoreView;
}
