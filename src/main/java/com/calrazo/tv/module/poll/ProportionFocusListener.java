package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“画面比例”一栏获得焦点时显示比例列表
 */
class ProportionFocusListener implements View.OnFocusChangeListener {

    private final PollPlayActivity activity;
    private final ListView proportionListView;
    private final ListView episodeNumListView;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;

    ProportionFocusListener(PollPlayActivity activity, ListView proportionListView, ListView episodeNumListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        this.activity = activity;
        this.proportionListView = proportionListView;
        this.episodeNumListView = episodeNumListView;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MenuFocusListener.showList(proportionListView, arrowDownImage, arrowUpImage, activity.sourceListView, episodeNumListView);
        }
    }
}
