/*
 * Handles a pick in the player menu's source list: the playing source just closes the menu, and
 * another source switches through the listener unless isEpisodeLost rejects it.
 */
package com.calrazo.tv.player;

import android.view.View;
import android.widget.AdapterView;

import com.calrazo.tv.R;
import com.calrazo.tv.utils.ToastUtils;

/**
 * 菜单中选择播放源：该源没有正在播放的这一集时提示并留在菜单，否则换源并关闭菜单
 */
class SourceItemClickListener implements AdapterView.OnItemClickListener {

    final PlayerView view;

    SourceItemClickListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position != view.playInfo.getSourcePostion()) {
            if (view.isEpisodeLost(position)) {
                ToastUtils.showToast(R.string.player_episode_lost);
                // Returning before dismiss keeps the menu open with the toast, so the user can
                // choose another source.
                return;
            }
            view.listener.onSourceSelected(position);
        }
        view.menuDialog.dismiss();
    }
}
