/*
 * Handles the menu's "view details" item: it builds an Intent for DetailActivity from the current
 * play order's category and id, closes the menu dialog, and starts the detail screen.
 */
package com.calrazo.tv.module.poll;

import android.content.Intent;
import android.view.View;

import com.calrazo.tv.ui.DetailActivity;

/**
 * 菜单“查看详情”: 打开当前节目的详情页
 */
class MenuClickListener implements View.OnClickListener {

    private final PollPlayActivity activity;

    MenuClickListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // Assumes currentPlayOrder is set; if it is null, building the Intent throws.
        intent.putExtra("cat", activity.currentPlayOrder.getCat());
        intent.putExtra("id", activity.currentPlayOrder.getId());
        // "poll" tells the detail screen which screen opened it.
        intent.putExtra("fp", "poll");
        // The dialog is dismissed before the new screen starts, so it is not left showing behind
        // it.
        activity.menuDialog.dismiss();
        activity.startActivity(intent);
    }
}
