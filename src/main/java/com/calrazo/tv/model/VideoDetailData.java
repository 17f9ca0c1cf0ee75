/*
 * Gson target for a video's detail. It holds scalar fields, kept as text even when numeric (score,
 * year, serieCount), string arrays for people, areas and genres, the per-site list, and extData, a
 * list of the same type. Every getter returns the stored reference, so arrays and lists are shared
 * with callers, and any key missing from the JSON leaves its field null.
 */
package com.calrazo.tv.model;

import java.util.List;

/**
 * 视频详情；extData 为相似影片，只带 id、cat、title、cover、score
 */
public class VideoDetailData {

	private String id;
	private String cat;
	private String title;
	private String cover;
	private String upinfo;
	/**
	 * The count is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String serieCount;
	private String finish;
	private String remind;
	private String score;
	private String word;
	private String year;
	private String duration;
	private String vip;
	private String[] actor;
	private String[] director;
	private String[] area;
	private String[] moviecat;
	private List<VideoDeailSiteItem> sites;
	/**
	 * Uses this same class, so each entry fills only the keys its JSON actually carries, and all
	 * other fields stay null.
	 */
	private List<VideoDetailData> extData;

	public String getId() {
		return id;
	}

	public String getCat() {
		return cat;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getUpinfo() {
		return upinfo;
	}

	public String getSerieCount() {
		return serieCount;
	}

	public String getFinish() {
		return finish;
	}

	public String getRemind() {
		return remind;
	}

	public String getScore() {
		return score;
	}

	public String getWord() {
		return word;
	}

	public String getYear() {
		return year;
	}

	public String getDuration() {
		return duration;
	}

	public String getVip() {
		return vip;
	}

	public String[] getActor() {
		return actor;
	}

	public String[] getDirector() {
		return director;
	}

	public String[] getArea() {
		return area;
	}

	public String[] getMoviecat() {
		return moviecat;
	}

	public List<VideoDeailSiteItem> getSites() {
		return sites;
	}

	public List<VideoDetailData> getExtData() {
		return extData;
	}
}
