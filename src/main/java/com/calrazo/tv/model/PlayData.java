/*
 * Gson target for the play-data reply; data stays null when the JSON lacks it.
 */
package com.calrazo.tv.model;

/**
 * 播放数据接口的应答
 */
public class PlayData {

	private PlayDataDetail data;

	public PlayDataDetail getData() {
		return data;
	}
}
