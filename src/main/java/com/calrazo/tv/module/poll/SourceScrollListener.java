/*
 * Keeps the menu's up and down arrows in step with the source list while it scrolls, using
 * MenuFocusListener's shared arrow update.
 */
package com.calrazo.tv.module.poll;

import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 源列表滚动时更新上下箭头
 */
class SourceScrollListener implements AbsListView.OnScrollListener {

    private final PollPlayActivity activity;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    SourceScrollListener(PollPlayActivity activity, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.activity = activity;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    /**
     * Scroll state changes need nothing, because the arrows depend only on positions.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks while the list is hidden leave the arrows alone.
        if (activity.sourceListView.isShown()) {
            MenuFocusListener.updateArrows(activity.sourceListView, arrowDownImage, arrowUpImage);
        }
    }
}
