package com.calrazo.tv.player;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 源列表滚动时更新上下箭头
 */
class SourceScrollListener implements AbsListView.OnScrollListener {

    final PlayerView view;
    private final ListView sourceListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    SourceScrollListener(PlayerView view, ListView sourceListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.view = view;
        this.sourceListView = sourceListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The arrows belong to whichever list is shown.
        if (sourceListView.isShown()) {
            VolumeMenuFocusListener.updateArrows(firstVisibleItem, visibleItemCount, totalItemCount, arrowDownImage, arrowUpImage);
        }
    }
}
