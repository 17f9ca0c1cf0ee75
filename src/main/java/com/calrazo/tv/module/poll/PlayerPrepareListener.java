/*
 * Once the player is prepared, cancels the pending timeout message, hides loading, starts playback
 * and the play clock, and reapplies the saved ratio. For an order flagged needSeek, it also seeks
 * to where the schedule places the programme now.
 */
package com.calrazo.tv.module.poll;

import android.media.MediaPlayer;

import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.module.poll.model.LBChannelOrder;
import com.calrazo.tv.utils.TimeUtils;

/**
 * 准备完成: 开始播放, 需要时快进到节目当前应播的位置, 开始计播放时长
 */
class PlayerPrepareListener implements MediaPlayer.OnPreparedListener {

    private final PollPlayActivity activity;

    PlayerPrepareListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.handler.removeMessages(7);
        activity.showLoading(false);
        activity.mediaPlayer.start();
        activity.playStartTime = System.currentTimeMillis();
        activity.changeProportion(AppPrefs.getRadioLevel());
        LBChannelOrder order = activity.currentPlayOrder;
        if (order.isNeedSeek()) {
            // Cleared first so a later prepare of the same order does not seek again.
            order.setNeedSeek(false);
            int seekTime = TimeUtils.computeSeekTime(activity.pollManager.getCurrentTime(),
                    activity.mediaPlayer.getDuration(), order.getStartTime(), order.getEndTime());
            // The seek time is in seconds, hence the * 1000 for seekTo; zero or less plays from
            // the start, otherwise loading stays up until PlayerSeekListener runs.
            if (seekTime > 0) {
                activity.seeking = true;
                activity.showLoading(true);
                activity.mediaPlayer.seekTo(seekTime * 1000);
            }
        }
    }
}
