/*
 * Gson wrapper whose data field holds a programme, which may come with its sites.
 */
package com.calrazo.tv.module.poll.model;

/**
 * 节目的视频源列表应答
 */
public class LBOrderSiteList {

    private LBChannelOrder data;

    public LBChannelOrder getData() {
        return data;
    }
}
