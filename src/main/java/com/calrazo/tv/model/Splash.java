/*
 * Gson target for the splash reply; data holds the image address, or null when the key is absent.
 */
package com.calrazo.tv.model;

/**
 * 闪屏接口的应答，data 是闪屏图片的地址
 */
public class Splash {

	private String data;

	public String getData() {
		return data;
	}
}
