/*
 * Caches a play-menu row's label and check mark, kept as the row's tag.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 画面比例、播放菜单集数的一行
 */
public final class AspectRatioViewHolder {

	TextView	textView;
	ImageView	selectedView;
}
