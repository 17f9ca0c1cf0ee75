/*
 * A serializable bundle of everything the player needs: title and metadata, the stream fields xstm
 * and xstmExt, episode counters, and the list of playback sources with an index into it. Every
 * field must stay serializable because the whole object travels through an Intent. Apart from
 * isYunpan, the accessors only store and return values; area, date and finish can be set but are
 * not read back here.
 */
package com.calrazo.tv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放参数：详情页组装，经 Intent 的 "playInfo" 交给播放页
 */
public class PlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fp;
	private String cate;
	private String title;
	private String xstm;
	private String xstmExt;
	private String id;
	private String cover;
	private String area;
	private String date;
	private String finish;
	/**
	 * Starts as an empty string, so getDesc returns null only after an explicit setDesc(null).
	 */
	private String desc = "";
	private int totalNum;
	private int currentNum;
	/**
	 * Declared as the concrete ArrayList type so the field is serializable.
	 */
	private ArrayList<DetailVideoSource> sourceList;
	/**
	 * Index into sourceList of the source being played; nothing here checks its range except
	 * isYunpan.
	 */
	private int sourcePostion;
	private int playVideoRadio;

	/**
	 * 当前播放源是否为网盘源
	 */
	public boolean isYunpan() {
		// For example: a null list gives false; index 2 in a two-element list gives false; a
		// source whose site equals "yunpan" gives true. The equals check is written with the
		// constant first, so a null site also gives false.
		return sourceList != null && sourcePostion >= 0 && sourcePostion < sourceList.size()
				&& "yunpan".equals(sourceList.get(sourcePostion).getSite());
	}

	public String getFp() {
		return fp;
	}

	public void setFp(String fp) {
		this.fp = fp;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public ArrayList<DetailVideoSource> getSourceList() {
		return sourceList;
	}

	public void setSourceList(ArrayList<DetailVideoSource> sourceList) {
		this.sourceList = sourceList;
	}

	public int getSourcePostion() {
		return sourcePostion;
	}

	public void setSourcePostion(int sourcePostion) {
		this.sourcePostion = sourcePostion;
	}

	public int getPlayVideoRadio() {
		return playVideoRadio;
	}

	public void setPlayVideoRadio(int playVideoRadio) {
		this.playVideoRadio = playVideoRadio;
	}
}
