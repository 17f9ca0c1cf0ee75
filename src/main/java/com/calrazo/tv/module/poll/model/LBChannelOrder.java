/*
 * Parsed by Gson from a stored programme JSON, as PlayOrderTask does. The playback fields are
 * transient, so Gson neither reads nor writes them, and a freshly parsed order starts at source 0,
 * no seek and ratio 0.
 */
package com.calrazo.tv.module.poll.model;

import java.util.List;

/**
 * 频道的一档节目, 起止时间为秒; 播放时的源位置、是否快进、画面比例不随 JSON 保存
 */
public class LBChannelOrder {

    private String id;
    private String cat;
    private int index;
    private String title;
    private String cover;
    private String channelId;
    private int startTime;
    private int endTime;
    private String xstm;
    private String xstmExt;
    private int isMini;
    private List<LBSite> sites;

    /**
     * Meant as an index into sites; nothing here checks its range.
     */
    private transient int curSitePostion;
    /**
     * Read and cleared by PlayerPrepareListener on prepare.
     */
    private transient boolean needSeek;
    private transient int curRadioLevel;

    public String getId() {
        return id;
    }

    public String getCat() {
        return cat;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getXstm() {
        return xstm;
    }

    public String getXstmExt() {
        return xstmExt;
    }

    public int getIsMini() {
        return isMini;
    }

    /**
     * Gson leaves this null when the JSON has no sites.
     */
    public List<LBSite> getSites() {
        return sites;
    }

    /**
     * Replaces the parsed list with the one given, stored as the same reference.
     */
    public void setSites(List<LBSite> sites) {
        this.sites = sites;
    }

    public int getCurSitePostion() {
        return curSitePostion;
    }

    public void setCurSitePostion(int curSitePostion) {
        this.curSitePostion = curSitePostion;
    }

    public boolean isNeedSeek() {
        return needSeek;
    }

    public void setNeedSeek(boolean needSeek) {
        this.needSeek = needSeek;
    }

    public int getCurRadioLevel() {
        return curRadioLevel;
    }

    public void setCurRadioLevel(int curRadioLevel) {
        this.curRadioLevel = curRadioLevel;
    }
}
