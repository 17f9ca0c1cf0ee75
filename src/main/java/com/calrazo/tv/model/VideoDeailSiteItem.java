/*
 * Gson target for one site inside a video detail, with read-only fields named after the JSON keys;
 * any absent key leaves its field null. It carries the same fields that DetailVideoSource stores
 * for the player.
 */
package com.calrazo.tv.model;

import java.util.List;

/**
 * 详情里的一个站点；upinfo 为该站点的集数，lost 为缺失的集号
 */
public class VideoDeailSiteItem {

	private String name;
	private String site;
	private String upinfo;
	private String defaultPlaylink;
	private String xstm;
	private String xstmExt;
	/**
	 * Missing episode numbers, as text; the array is null when the reply omits the key.
	 */
	private String[] lost;
	private List<Quality> quality;

	public String getName() {
		return name;
	}

	public String getSite() {
		return site;
	}

	public String getUpinfo() {
		return upinfo;
	}

	public String getDefaultPlaylink() {
		return defaultPlaylink;
	}

	public String getXstm() {
		return xstm;
	}

	public String getXstmExt() {
		return xstmExt;
	}

	public String[] getLost() {
		return lost;
	}

	public List<Quality> getQuality() {
		return quality;
	}
}
