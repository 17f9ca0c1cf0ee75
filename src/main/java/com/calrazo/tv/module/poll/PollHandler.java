/*
 * Runs on the main looper, so every message may touch the activity's views. Message 7 is also
 * removed by the prepare and error listeners, and 8 calls start(), which is ignored while a fetch
 * is busy.
 */
package com.calrazo.tv.module.poll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrazo.tv.module.poll.model.LBChannel;

/**
 * 轮播界面消息: 6 输入的频道号生效, 7 播放超时, 8 启动 30 秒后仍无频道在播时重新获取节目单
 */
class PollHandler extends Handler {

    private final PollPlayActivity activity;

    PollHandler(PollPlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                // Taken and cleared first, so the next digit starts a new number even when nothing
                // matches.
                String showId = activity.inputChannelId;
                activity.inputChannelId = "";
                activity.channelIdPanel.hide();
                LBChannel channel = activity.findChannelByShowId(showId);
                // An unknown number only hides the panel.
                if (channel != null) {
                    activity.switchChannel(channel);
                }
                break;
            case 7:
                activity.onPlayTimeout();
                break;
            case 8:
                if (activity.currentChannel == null) {
                    activity.pollManager.start();
                }
                break;
        }
    }
}
