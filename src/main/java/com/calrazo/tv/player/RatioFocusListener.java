package com.calrazo.tv.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“画面比例”一栏获得焦点时显示比例列表
 */
class RatioFocusListener implements View.OnFocusChangeListener {

    final PlayerView view;
    private final ListView ratioListView;
    private final ListView sourceListView;
    private final ListView episodeListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    RatioFocusListener(PlayerView view, ListView ratioListView, ListView sourceListView, ListView episodeListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.view = view;
        this.ratioListView = ratioListView;
        this.sourceListView = sourceListView;
        this.episodeListView = episodeListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            VolumeMenuFocusListener.showList(ratioListView, sourceListView, episodeListView, arrowDownImage, arrowUpImage);
        }
    }
}
