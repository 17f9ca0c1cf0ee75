/*
 * Ends a seek started on prepare: clears seeking so a later buffering end may hide loading, and
 * hides loading now.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

/**
 * 快进完成: 收起 loading
 */
class PlayerSeekListener implements MediaPlayer.OnSeekCompleteListener {

    private final PollPlayActivity activity;

    PlayerSeekListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        activity.seeking = false;
        activity.showLoading(false);
    }
}
