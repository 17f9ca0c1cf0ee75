package com.calrazo.tv.module.poll.model;

/**
 * 轮播频道: id 为显示的频道号, tagid 为频道ID, nextId/prevId 为上下频道的 tagid
 */
public class LBChannel {

    private String id;
    private String tagid;
    private String title;
    private String nextId;
    private String prevId;

    public String getId() {
        return id;
    }

    public String getTagid() {
        return tagid;
    }

    public String getTitle() {
        return title;
    }

    public String getNextId() {
        return nextId;
    }

    public String getPrevId() {
        return prevId;
    }

    /**
     * Two channels are the same channel when their tagids match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LBChannel && tagid != null && tagid.equals(((LBChannel) o).tagid);
    }

    @Override
    public int hashCode() {
        return tagid == null ? 0 : tagid.hashCode();
    }
}
