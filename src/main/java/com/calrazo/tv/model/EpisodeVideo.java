/*
 * One cell of the episode grid: its episode number plus "new" and "enabled" flags, which default
 * to 0 and false until set.
 */
package com.calrazo.tv.model;

/**
 * 详情页剧集表格中的一集
 */
public class EpisodeVideo {

	private String id;
	private int episode;
	private boolean isNew;
	private boolean enable;

	public void setId(String id) {
		this.id = id;
	}

	public int getEpisode() {
		return episode;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * The setter is named setNew for the isNew field.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
