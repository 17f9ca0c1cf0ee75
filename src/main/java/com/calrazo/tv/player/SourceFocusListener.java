package com.calrazo.tv.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“视频源”一栏获得焦点时显示源列表，隐藏另外两个列表
 */
class SourceFocusListener implements View.OnFocusChangeListener {

    private final ListView shownListView;
    private final ListView hiddenListView;
    private final ListView otherListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    SourceFocusListener(PlayerView view, ListView shownListView, ListView hiddenListView, ListView otherListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.shownListView = shownListView;
        this.hiddenListView = hiddenListView;
        this.otherListView = otherListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    /**
     * Shows the first of the menu's lists and hides the other two; the arrows follow the shown list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hiddenListView.setVisibility(View.GONE);
            otherListView.setVisibility(View.GONE);
            shownListView.setVisibility(View.VISIBLE);
            int first = shownListView.getFirstVisiblePosition();
            int visible = shownListView.getChildCount() > 0 ? shownListView.getLastVisiblePosition() - first + 1 : shownListView.getCount();
            updateArrows(first, visible, shownListView.getCount(), arrowDownImage, arrowUpImage);
        }
    }

    /**
     * The up arrow shows while rows are hidden above, the down arrow while rows are hidden below.
     */
    static void updateArrows(int first, int visible, int total, ImageView arrowDownImage, ImageView arrowUpImage) {
        arrowUpImage.setVisibility(first > 0 ? View.VISIBLE : View.INVISIBLE);
        arrowDownImage.setVisibility(first + visible < total ? View.VISIBLE : View.INVISIBLE);
    }
}
