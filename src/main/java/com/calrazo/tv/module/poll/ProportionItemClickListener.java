/*
 * Applies the chosen ratio by list position and stores that position in AppPrefs, so
 * PlayerPrepareListener reapplies it on the next prepare, then closes the menu.
 */
package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.AdapterView;

import com.calrazo.tv.config.AppPrefs;

/**
 * 选择画面比例: 应用并保存, 关闭菜单
 */
class ProportionItemClickListener implements AdapterView.OnItemClickListener {

    private final PollPlayActivity activity;

    ProportionItemClickListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.changeProportion(position);
        AppPrefs.setRadioLevel(position);
        activity.menuDialog.dismiss();
    }
}
