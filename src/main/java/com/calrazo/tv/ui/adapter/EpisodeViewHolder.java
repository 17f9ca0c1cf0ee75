/*
 * Caches a detail-grid cell's number label and new badge.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 详情页剧集表格的一格
 */
public final class EpisodeViewHolder {

	TextView	textView;
	ImageView	newView;
}
