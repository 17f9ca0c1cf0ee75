/*
 * Hides the controls and asks for the current episode number plus step; e.g. current 4 with step 1
 * asks for 5.
 */
package com.calrazo.tv.player;

import android.view.View;

/**
 * 下一集
 */
class NextEpisodeClickListener implements View.OnClickListener {

    final PlayerView view;
    private final int step;

    NextEpisodeClickListener(PlayerView view) {
        this(view, 1);
    }

    /**
     * @param step added to the playing episode's number
     */
    NextEpisodeClickListener(PlayerView view, int step) {
        this.view = view;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        view.hideAllControls();
        view.listener.onEpisodeSelected(view.playInfo.getCurrentNum() + step);
    }
}
