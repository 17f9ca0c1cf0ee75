package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“视频源”一栏获得焦点时显示源列表
 */
class SourceFocusListener implements View.OnFocusChangeListener {

    private final PollPlayActivity activity;
    private final ListView episodeNumListView;
    private final ListView proportionListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    SourceFocusListener(PollPlayActivity activity, ListView episodeNumListView, ListView proportionListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.activity = activity;
        this.episodeNumListView = episodeNumListView;
        this.proportionListView = proportionListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MenuFocusListener.showList(activity.sourceListView, arrowDownImage, arrowUpImage, episodeNumListView, proportionListView);
        }
    }
}
