/*
 * Row of the lb_epg table. PlayOrderTask filters on channelId and endTime and parses data back
 * into an LBChannelOrder, and among the shown code only PollManager.replaceRows writes rows.
 */
package com.calrazo.tv.module.poll.model;

import org.drarivel.persistence.annotation.Table;

/**
 * 节目单表的一行, 时间为秒, data 为节目(LBChannelOrder)的 JSON
 */
@Table("lb_epg")
public class LBEpgData {

    private String channelId;
    private int startTime;
    private int endTime;
    private String title;
    private String data;

    public LBEpgData() {
    }

    public LBEpgData(String channelId, int startTime, int endTime, String title, String data) {
        this.channelId = channelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
