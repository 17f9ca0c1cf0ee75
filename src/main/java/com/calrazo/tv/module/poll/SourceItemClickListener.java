/*
 * Closes the menu before switching, then plays the source at the clicked position of the source
 * list.
 */
package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择视频源: 关闭菜单, 换到该源播放
 */
class SourceItemClickListener implements AdapterView.OnItemClickListener {

    private final PollPlayActivity activity;

    SourceItemClickListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.menuDialog.dismiss();
        activity.switchSite(position);
    }
}
