/*
 * Caches one video-source row's child views so recycled rows skip repeated lookups.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视频源
 */
public final class VideoSourceViewHolder {

	ImageView	logoView;
	TextView	sourceNameView;
	TextView	definitionView;
	ImageView	selectedView;
}
