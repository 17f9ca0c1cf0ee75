/*
 * On a player error, logs it, cancels the pending timeout, reports the failure and schedules
 * tryNextSite after retryDelay on the activity's handler rather than inside the player's callback.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.PlayReport;

/**
 * 播放出错: 上报, 稍后换下一个源(不在播放器自己的回调里释放它). Only the first error of a player counts.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    private final PollPlayActivity activity;

    PlayerErrorListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.w("PollPlayActivity", "play error what=" + what + " extra=" + extra);
        // errorCount lives on the activity; while it is above one, later errors are only consumed,
        // so retries do not stack.
        if (++activity.errorCount > 1) {
            return true;
        }
        activity.handler.removeMessages(7);
        activity.reportPlayFailed(PlayReport.REASON_PLAY_FAILED);
        activity.handler.postDelayed(() -> {
            if (!activity.isFinishing()) {
                activity.tryNextSite();
            }
        }, activity.retryDelay);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
