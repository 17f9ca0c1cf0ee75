/*
 * Turns MediaPlayer buffering info into stall statistics and the loading view; pauseTime holds the
 * stall's start in milliseconds and is reset to zero at its end.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

/**
 * 缓冲开始/结束: 计缓冲次数与时长(pauseTime 记缓冲开始的时刻), 显示或收起 loading
 */
class PlayerInfoListener implements MediaPlayer.OnInfoListener {

    private final PollPlayActivity activity;

    PlayerInfoListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.bufferCount++;
            activity.pauseTime = System.currentTimeMillis();
            activity.showLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // An end without a start adds nothing; e.g. a start at 5000 ms and an end at 7500 ms
            // add 2500.
            if (activity.pauseTime > 0) {
                activity.bufferTime += System.currentTimeMillis() - activity.pauseTime;
                activity.pauseTime = 0;
            }
            // Loading stays shown while a seek is still pending.
            activity.showLoading(activity.seeking);
        }
        return false;
    }
}
