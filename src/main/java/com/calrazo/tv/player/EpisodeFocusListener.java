package com.calrazo.tv.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“选集”一栏获得焦点时显示集数列表
 */
class EpisodeFocusListener implements View.OnFocusChangeListener {

    final PlayerView view;
    private final ListView episodeListView;
    private final ListView sourceListView;
    private final ListView ratioListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    EpisodeFocusListener(PlayerView view, ListView episodeListView, ListView sourceListView, ListView ratioListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.view = view;
        this.episodeListView = episodeListView;
        this.sourceListView = sourceListView;
        this.ratioListView = ratioListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            VolumeMenuFocusListener.showList(episodeListView, sourceListView, ratioListView, arrowDownImage, arrowUpImage);
        }
    }
}
