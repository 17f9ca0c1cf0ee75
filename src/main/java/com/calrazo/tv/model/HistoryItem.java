/*
 * A mutable record that mirrors one row of the history table column for column; HistoryManager
 * reads and writes it.
 */
package com.calrazo.tv.model;

/**
 * 播放记录：upinfo 为看到的集号（综艺为期名），source 为播放源名称，site 为站点，
 * sourcePosition 为播放源在详情页列表中的位置
 */
public class HistoryItem {

	private String id;
	private String upinfo;
	private String source;
	private String site;
	/**
	 * Stored in the INTEGER column source_position; it is 0 when never set.
	 */
	private int sourcePosition;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUpinfo() {
		return upinfo;
	}

	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public int getSourcePosition() {
		return sourcePosition;
	}

	public void setSourcePosition(int sourcePosition) {
		this.sourcePosition = sourcePosition;
	}
}
