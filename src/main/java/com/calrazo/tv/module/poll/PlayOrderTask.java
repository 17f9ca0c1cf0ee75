/*
 * Looks up, off the main thread, the stored programme row of the current channel that ends after a
 * given second. It parses that row's JSON into an LBChannelOrder, then on the main thread passes
 * it with the force flag to the activity's playOrder.
 */
package com.calrazo.tv.module.poll;

import android.os.AsyncTask;

import com.calrazo.tv.module.poll.model.LBChannelOrder;
import com.calrazo.tv.module.poll.model.LBEpgData;
import com.calrazo.tv.utils.Logger;
import com.google.gson.Gson;

import org.drarivel.persistence.Criteria;

import java.util.List;

/**
 * 查出当前频道在给定时间(秒)播出的节目, 交给 playOrder
 */
class PlayOrderTask extends AsyncTask<Void, Void, LBChannelOrder> {

    private final PollPlayActivity activity;
    private final String channelId;
    private final int time;
    private final boolean force;

    PlayOrderTask(PollPlayActivity activity, int time, boolean force) {
        this.activity = activity;
        // Captured here, so currentChannel must be set when the task is made, and a later switch
        // does not change the query.
        this.channelId = activity.currentChannel.getTagid();
        this.time = time;
        this.force = force;
    }

    /**
     * Rows come in start order, so the first one ending after the time is on air then (or next).
     */
    @Override
    protected LBChannelOrder doInBackground(Void... params) {
        Criteria query = activity.app.getSession().createCriteria(LBEpgData.class);
        query.add(org.drarivel.persistence.criterion.Restrictions.eq("channelId", channelId));
        // Strictly greater: for time 1000 a row ending at 1000 is skipped and one ending at 1001
        // matches.
        query.add(org.drarivel.persistence.criterion.Restrictions.gt("endTime", time));
        query.setMaxResults(1);
        List<LBEpgData> list = query.list();
        if (list.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(list.get(0).getData(), LBChannelOrder.class);
    }

    @Override
    protected void onPostExecute(LBChannelOrder order) {
        // No row matched, or the stored JSON parsed to null, so nothing is played.
        if (order == null) {
            Logger.w("PlayOrderTask", "no programme for " + channelId + " at " + time);
            return;
        }
        activity.playOrder(order, force);
    }
}
