/*
 * Focus listener for the ratio column: SourceFocusListener with the ratio list first and the
 * source and episode lists as the others.
 */
package com.calrazo.tv.player;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单中“画面比例”一栏获得焦点时显示比例列表
 */
class RatioFocusListener extends SourceFocusListener {

    RatioFocusListener(PlayerView view, ListView ratioListView, ListView sourceListView, ListView episodeListView, ImageView arrowDownImage, ImageView arrowUpImage) {
        super(view, ratioListView, sourceListView, episodeListView, arrowDownImage, arrowUpImage);
    }
}
