/*
 * Binds each API tag to the class its reply is parsed into. parse turns a reply body into that
 * type: tags bound to String get the raw text back, and every other tag goes through one shared
 * Gson instance.
 */
package com.calrazo.tv.command;

import com.calrazo.tv.model.PlayData;
import com.calrazo.tv.model.Splash;
import com.calrazo.tv.model.UpGrade;
import com.calrazo.tv.model.Variety;
import com.calrazo.tv.model.VideoDetail;
import com.calrazo.tv.module.poll.model.LBOrderSiteList;
import com.google.gson.Gson;

/**
 * 接口标签，以及每个标签的应答解析成的类型（String 为原始应答文本）
 */
public class HttpTagDispatch {

	/**
	 * Gson instances are thread-safe, so this one instance can serve parses from any thread.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * 按标签把应答解析成它的类型；String 类型原样返回。JSON 有误时抛出 com.google.gson.JsonParseException
	 */
	public static Object parse(HttpTag tag, String body) {
		// Checks the class by identity; String-typed tags skip JSON entirely, so their bodies need
		// not be valid JSON.
		if (tag.getResultType() == String.class) {
			return body;
		}
		return GSON.fromJson(body, tag.getResultType());
	}

	public enum HttpTag {
		FANQIE_TV_SPLASH(Splash.class),
		PLAY_DATA(PlayData.class),
		UPGRADE(UpGrade.class),
		VARIETY_SHOW_VIDEO(Variety.class),
		VIDEO_DETAIL(VideoDetail.class),
		PLAY_SOURCE(String.class),
		YUNPAN_PLAYLINK(String.class),
		REPORT(String.class),
		LB_CHANNEL(String.class),
		LB_ORDER(String.class),
		LB_VIDEO_SITES(LBOrderSiteList.class);

		private final Class<?> resultType;

		HttpTag(Class<?> resultType) {
			this.resultType = resultType;
		}

		public Class<?> getResultType() {
			return resultType;
		}
	}
}
