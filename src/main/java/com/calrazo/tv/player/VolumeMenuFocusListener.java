package com.calrazo.tv.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“视频源”一栏获得焦点时显示源列表，隐藏另外两个列表
 */
class VolumeMenuFocusListener implements View.OnFocusChangeListener {

    final PlayerView view;
    private final ListView sourceListView;
    private final ListView episodeListView;
    private final ListView ratioListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    VolumeMenuFocusListener(PlayerView view, ListView sourceListView, ListView episodeListView, ListView ratioListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.view = view;
        this.sourceListView = sourceListView;
        this.episodeListView = episodeListView;
        this.ratioListView = ratioListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showList(sourceListView, episodeListView, ratioListView, arrowDownImage, arrowUpImage);
        }
    }

    /**
     * Shows one of the menu's lists and hides the other two; the arrows follow the shown list.
     */
    static void showList(ListView shown, ListView hidden, ListView other, ImageView arrowDownImage, ImageView arrowUpImage) {
        hidden.setVisibility(View.GONE);
        other.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        int first = shown.getFirstVisiblePosition();
        int visible = shown.getChildCount() > 0 ? shown.getLastVisiblePosition() - first + 1 : shown.getCount();
        updateArrows(first, visible, shown.getCount(), arrowDownImage, arrowUpImage);
    }

    /**
     * The up arrow shows while rows are hidden above, the down arrow while rows are hidden below.
     */
    static void updateArrows(int first, int visible, int total, ImageView arrowDownImage, ImageView arrowUpImage) {
        arrowUpImage.setVisibility(first > 0 ? View.VISIBLE : View.INVISIBLE);
        arrowDownImage.setVisibility(first + visible < total ? View.VISIBLE : View.INVISIBLE);
    }
}
