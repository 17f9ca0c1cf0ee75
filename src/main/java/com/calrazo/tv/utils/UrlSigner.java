package com.calrazo.tv.utils;

/**
 * 播放源地址的签名：时间（秒）和地址加时间的摘要
 */
public class UrlSigner {

	/**
	 * 返回要接在 url 后面的 "&t=<秒>&sign=<摘要>"（url 没有 ? 时以 ? 开头）
	 */
	public static String sign(String url) {
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		return (url.indexOf('?') < 0 ? "?" : "&") + "t=" + t + "&sign=" + ApkReader.digest(url + t);
	}
}
