/*
 * Focus listener for the ratio column. It passes the ratio list first, then the arrows, then the
 * activity's source list and the episode list.
 */
package com.calrazo.tv.module.poll;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“画面比例”一栏获得焦点时显示比例列表
 */
class ProportionFocusListener extends MenuFocusListener {

    ProportionFocusListener(PollPlayActivity activity, ListView proportionListView, ListView episodeNumListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        super(proportionListView, arrowDownImage, arrowUpImage, activity.sourceListView, episodeNumListView);
    }
}
