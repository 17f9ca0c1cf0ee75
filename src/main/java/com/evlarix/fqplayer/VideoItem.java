package com.evlarix.fqplayer;

/**
 * One piece of a play-source answer: its address and its length in seconds (0 when the answer
 * does not say).
 */
public class VideoItem {

    private String url;
    private double duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
