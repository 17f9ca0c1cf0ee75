package com.calrazo.tv.player;

import android.view.View;

/**
 * 上一集
 */
class PrevEpisodeClickListener implements View.OnClickListener {

    final PlayerView view;

    PrevEpisodeClickListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null && view.playInfo != null) {
            view.hideAllControls();
            view.listener.onEpisodeSelected(view.playInfo.getCurrentNum() - 1);
        }
    }
}
