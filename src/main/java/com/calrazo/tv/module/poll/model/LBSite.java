/*
 * Gson model of one playable source of a programme, held in LBChannelOrder.sites. Its setters let
 * the fields change after parsing, while the quality list has only a getter and stays as parsed.
 */
package com.calrazo.tv.module.poll.model;

import com.calrazo.tv.model.Quality;

import java.util.List;

/**
 * 节目的一个视频源: site 为站点(图标), key 为清晰度, xstm 为播放源地址
 */
public class LBSite {

    private String name;
    private String site;
    private String key;
    private String xstm;
    private List<Quality> quality;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getXstm() {
        return xstm;
    }

    public void setXstm(String xstm) {
        this.xstm = xstm;
    }

    public List<Quality> getQuality() {
        return quality;
    }
}
