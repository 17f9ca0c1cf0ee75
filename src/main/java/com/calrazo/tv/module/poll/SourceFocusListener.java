/*
 * Focus listener for the source column: the activity's source list goes first, with the episode
 * and ratio lists after the arrows.
 */
package com.calrazo.tv.module.poll;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“视频源”一栏获得焦点时显示源列表
 */
class SourceFocusListener extends MenuFocusListener {

    SourceFocusListener(PollPlayActivity activity, ListView episodeNumListView, ListView proportionListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        super(activity.sourceListView, arrowDownImage, arrowUpImage, episodeNumListView, proportionListView);
    }
}
