/*
 * Focus listener for the episode column, reusing SourceFocusListener with the episode list first
 * and the source and ratio lists as the others.
 */
package com.calrazo.tv.player;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“选集”一栏获得焦点时显示集数列表
 */
class EpisodeFocusListener extends SourceFocusListener {

    EpisodeFocusListener(PlayerView view, ListView episodeListView, ListView sourceListView, ListView ratioListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        super(view, episodeListView, sourceListView, ratioListView, arrowDownImage, arrowUpImage);
    }
}
