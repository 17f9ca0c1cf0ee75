/*
 * Maps a list position to an episode number through epList and asks the listener to play it unless
 * it is already the current episode; the menu closes either way.
 */
package com.calrazo.tv.player;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 菜单中选择集数：换到该集并关闭菜单
 */
class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

    final PlayerView view;
    private final ArrayList<Integer> epList;

    EpisodeItemClickListener(PlayerView view, ArrayList<Integer> epList) {
        this.view = view;
        this.epList = epList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // epList must line up with the list's positions: position n plays epList[n].
        int num = epList.get(position);
        if (num != view.playInfo.getCurrentNum()) {
            view.listener.onEpisodeSelected(num);
        }
        view.menuDialog.dismiss();
    }
}
