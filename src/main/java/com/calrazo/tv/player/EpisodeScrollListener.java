/*
 * SourceScrollListener reused for the episode list, so its arrows follow that list's scrolling.
 */
package com.calrazo.tv.player;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * 集数列表滚动时更新上下箭头
 */
class EpisodeScrollListener extends SourceScrollListener {

    EpisodeScrollListener(PlayerView view, ListView episodeListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        super(view, episodeListView, arrowDownImage, arrowUpImage);
    }
}
