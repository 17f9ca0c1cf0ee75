/*
 * A serializable playback source carrying the same fields as a VideoDeailSiteItem, plus qname,
 * qkey and qdefault for the selected quality. It travels inside PlayInfo's source list through an
 * Intent, so every field must stay serializable. All accessors read or write the fields directly
 * with no checks; getLost and getQuality return the stored array and list themselves, not copies.
 */
package com.calrazo.tv.model;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页的一个播放源（站点与一种清晰度），随 PlayInfo 传给播放页
 */
public class DetailVideoSource implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String site;
	private String upinfo;
	private String defaultPlaylink;
	private String xstm;
	private String xstmExt;
	private String qname;
	private String qkey;
	private String qdefault;
	/**
	 * Episode numbers missing from this source, stored as text.
	 */
	private String[] lost;
	/**
	 * Declared as a List, so the instance assigned here must itself be serializable (an ArrayList,
	 * for example) or putting a PlayInfo into an Intent fails.
	 */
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

	public String getUpinfo() {
		return upinfo;
	}

	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}

	public String getDefaultPlaylink() {
		return defaultPlaylink;
	}

	public void setDefaultPlaylink(String defaultPlaylink) {
		this.defaultPlaylink = defaultPlaylink;
	}

	public String getXstm() {
		return xstm;
	}

	public void setXstm(String xstm) {
		this.xstm = xstm;
	}

	public String getXstmExt() {
		return xstmExt;
	}

	public void setXstmExt(String xstmExt) {
		this.xstmExt = xstmExt;
	}

	public String getQname() {
		return qname;
	}

	public void setQname(String qname) {
		this.qname = qname;
	}

	public String getQkey() {
		return qkey;
	}

	public void setQkey(String qkey) {
		this.qkey = qkey;
	}

	public String getQdefault() {
		return qdefault;
	}

	public void setQdefault(String qdefault) {
		this.qdefault = qdefault;
	}

	public String[] getLost() {
		return lost;
	}

	public void setLost(String[] lost) {
		this.lost = lost;
	}

	public List<Quality> getQuality() {
		return quality;
	}

	public void setQuality(List<Quality> quality) {
		this.quality = quality;
	}
}
