/*
 * PollManager calls this only on registered update listeners that also implement this interface.
 */
package com.calrazo.tv.module.poll;

/**
 * 某个频道的节目单在再次更新时有了变化的回调(主线程)
 */
public interface OnPollChannelListener {

    void onPollChannelUpdated(PollManager updater, String channelId);
}
