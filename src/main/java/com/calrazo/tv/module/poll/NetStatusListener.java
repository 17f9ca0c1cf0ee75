/*
 * Restarts the schedule fetch when the network comes back while the activity still has no current
 * channel.
 */
package com.calrazo.tv.module.poll;

import com.calrazo.tv.system.NetStatusReceiver;

/**
 * 网络恢复时, 若还没有频道在播, 重新获取节目单
 */
class NetStatusListener implements NetStatusReceiver.OnNetStatusListener {

    private final PollPlayActivity activity;

    NetStatusListener(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetStatusChanged(int netType) {
        // Any nonzero type counts as connected, and a repeat start() during a running fetch is
        // ignored by PollManager.
        if (netType != 0 && activity.currentChannel == null) {
            activity.pollManager.start();
        }
    }
}
