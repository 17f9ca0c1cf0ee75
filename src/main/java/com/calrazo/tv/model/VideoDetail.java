/*
 * Wraps one VideoDetailData payload that only getData exposes.
 */
package com.calrazo.tv.model;

/**
 * 视频详情接口的应答
 */
public class VideoDetail {

	/**
	 * No constructor or setter here assigns it.
	 */
	private VideoDetailData data;

	public VideoDetailData getData() {
		return data;
	}
}
