/*
 * Row of the lb_channel table written by PollManager.replaceRows: tagid, shown number and title as
 * columns, and the whole channel JSON in data.
 */
package com.calrazo.tv.module.poll.model;

import org.drarivel.persistence.annotation.Table;

/**
 * 频道表的一行, data 为频道的 JSON
 */
@Table("lb_channel")
public class LBChannelData {

    private String channelId;
    private String showId;
    private String title;
    private String data;

    public LBChannelData() {
    }

    public LBChannelData(String channelId, String showId, String title, String data) {
        this.channelId = channelId;
        this.showId = showId;
        this.title = title;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
