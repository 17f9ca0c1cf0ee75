/*
 * NextEpisodeClickListener with step -1, so current episode 4 requests 3.
 */
package com.calrazo.tv.player;

/**
 * 上一集
 */
class PrevEpisodeClickListener extends NextEpisodeClickListener {

    PrevEpisodeClickListener(PlayerView view) {
        super(view, -1);
    }
}
