package com.calrazo.tv.player;

import android.view.View;

/**
 * 下一集
 */
class NextEpisodeClickListener implements View.OnClickListener {

    final PlayerView view;

    NextEpisodeClickListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null && view.playInfo != null) {
            view.hideAllControls();
            view.listener.onEpisodeSelected(view.playInfo.getCurrentNum() + 1);
        }
    }
}
