/*
 * Keeps the menu's up and down arrows in step while this source list scrolls, using the same
 * SourceFocusListener.updateArrows rule that applies when the list gains focus.
 */
package com.calrazo.tv.player;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 源列表滚动时更新上下箭头
 */
class SourceScrollListener implements AbsListView.OnScrollListener {

    private final ListView listView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    SourceScrollListener(PlayerView view, ListView listView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.listView = listView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The arrows belong to whichever list is shown.
        if (listView.isShown()) {
            // Example: first row 3 with 5 visible of 10 shows both arrows, since 3 > 0 and 3 + 5 <
            // 10.
            SourceFocusListener.updateArrows(firstVisibleItem, visibleItemCount, totalItemCount, arrowDownImage, arrowUpImage);
        }
    }
}
