package com.calrazo.tv.player;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 集数列表滚动时更新上下箭头
 */
class EpisodeScrollListener implements AbsListView.OnScrollListener {

    final PlayerView view;
    private final ListView episodeListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    EpisodeScrollListener(PlayerView view, ListView episodeListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.view = view;
        this.episodeListView = episodeListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (episodeListView.isShown()) {
            VolumeMenuFocusListener.updateArrows(firstVisibleItem, visibleItemCount, totalItemCount, arrowDownImage, arrowUpImage);
        }
    }
}
