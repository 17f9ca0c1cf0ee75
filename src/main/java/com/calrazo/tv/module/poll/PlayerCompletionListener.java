/*
 * When playback ends, sends a play report with the exit reason, then hands over to the activity's
 * onPlayComplete.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

import com.calrazo.tv.utils.PlayReport;

/**
 * 节目播完: 上报播放时长, 播下一档节目
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    private final PollPlayActivity activity;

    PlayerCompletionListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.reportPlayFailed(PlayReport.REASON_EXIT);
        activity.onPlayComplete();
    }
}
