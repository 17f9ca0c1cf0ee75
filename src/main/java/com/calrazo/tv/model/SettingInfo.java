/*
 * Exposes only videoLevel, which has no setter; a fresh instance reports 0.
 */
package com.calrazo.tv.model;

/**
 * 用户设置；videoLevel 为 0 时沿用播放记录里的播放源，否则选默认清晰度
 */
public class SettingInfo {

	private int videoLevel;

	public int getVideoLevel() {
		return videoLevel;
	}
}
