/*
 * Filled by Gson from matching JSON keys; it has no setters, and each field stays null when its
 * key is absent.
 */
package com.calrazo.tv.model;

/**
 * 一集的播放源地址及其附加参数
 */
public class PlayDataDetail {

	private String xstm;
	private String xstmExt;

	public String getXstm() {
		return xstm;
	}

	public String getXstmExt() {
		return xstmExt;
	}
}
