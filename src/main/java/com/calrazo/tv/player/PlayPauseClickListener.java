/*
 * Toggles on the player's paused state: a paused player goes through hideAllAndNotify, otherwise
 * showPauseState shows the pause screen.
 */
package com.calrazo.tv.player;

import android.view.View;

/**
 * 中间的播放/暂停按钮：暂停时继续播放，否则暂停
 */
class PlayPauseClickListener implements View.OnClickListener {

    final PlayerView view;

    PlayPauseClickListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mediaPlayer.isPaused()) {
            view.hideAllAndNotify();
        } else {
            view.showPauseState();
        }
    }
}
