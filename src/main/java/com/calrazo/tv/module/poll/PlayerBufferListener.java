/*
 * Shows the current programme's title and buffer percentage during a stall.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

/**
 * 缓冲进度: 缓冲中时在 loading 中显示节目名与百分比
 */
class PlayerBufferListener implements MediaPlayer.OnBufferingUpdateListener {

    private final PollPlayActivity activity;

    PlayerBufferListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // pauseTime is set on buffering start and zeroed on buffering end in PlayerInfoListener,
        // so updates outside a stall leave the text alone.
        if (activity.pauseTime > 0) {
            activity.bufferText.setText(activity.currentPlayOrder.getTitle() + " " + percent + "%");
        }
    }
}
