/*
 * Fired by onStored after each successful store, and at once by addListener when a store already
 * succeeded.
 */
package com.calrazo.tv.module.poll;

/**
 * 节目单整体更新的回调(主线程)
 */
public interface OnPollUpdateListener {

    void onPollUpdated(PollManager updater);
}
