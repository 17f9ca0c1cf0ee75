/*
 * After a schedule update, fetches the last channel in the background. Then, on the main thread,
 * it restarts loader 5 with the activity as callbacks and switches to that channel only when none
 * is playing.
 */
package com.calrazo.tv.module.poll;

import android.os.AsyncTask;

import com.calrazo.tv.module.poll.model.LBChannel;

/**
 * 节目单更新后: 刷新频道列表, 没有频道在播时播放上次的(否则第一个)频道
 */
class PlaylistBuilder extends AsyncTask<Void, Void, LBChannel> {

    private final PollPlayActivity activity;

    PlaylistBuilder(PollPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LBChannel doInBackground(Void... params) {
        return activity.getLastChannel();
    }

    @Override
    protected void onPostExecute(LBChannel channel) {
        // A finishing activity gets no loader restart and no switch.
        if (activity.isFinishing()) {
            return;
        }
        activity.getSupportLoaderManager().restartLoader(5, null, activity);
        if (activity.currentChannel == null && channel != null) {
            activity.switchChannel(channel);
        }
    }
}
