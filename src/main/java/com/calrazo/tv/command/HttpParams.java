/*
 * Holds the settings for one image download as plain fields. Each getter returns exactly what its
 * setter stored; until set, the url and tag are null and reportProgress is false.
 */
package com.calrazo.tv.command;

/**
 * 图片下载的参数：地址、回调时带回的 tag，reportProgress 为 true 时回调下载进度
 */
public class HttpParams {

	private String url;
	private Object tag;
	private boolean reportProgress;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setReportProgress(boolean reportProgress) {
		this.reportProgress = reportProgress;
	}

	public boolean isReportProgress() {
		return reportProgress;
	}
}
