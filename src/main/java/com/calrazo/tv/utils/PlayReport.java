/*
 * Sends playback reports through ApiClient.report, run by TaskExecutor, with reason codes for
 * exit, failure and timeout. Every report shares one callback that only logs its start, result and
 * error, so report gives callers no outcome.
 */
package com.calrazo.tv.utils;

import java.util.Random;

import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.task.TaskExecutor;

/**
 * 播放上报: 原因码与上报请求
 */
public class PlayReport {

	/** 正常退出播放, 带播放时长与缓冲统计 */
	public static final String REASON_EXIT = "0";
	/** 播放地址获取失败或播放出错 */
	public static final String REASON_PLAY_FAILED = "1";
	/** 播放超时 */
	public static final String REASON_TIMEOUT = "2";

	/**
	 * One generator shared by all reports.
	 */
	private static final Random random = new Random();

	/**
	 * Static and stateless, so one instance serves every report.
	 */
	private static final HttpTagCallback callback = new HttpTagCallback() {
		@Override
		public void onHttpTagStart(HttpTag httpTag) {
			Logger.d("PlayReport", "report start");
		}

		@Override
		public void onHttpTagResult(HttpTag httpTag, Object object) {
			Logger.d("PlayReport", "report sent: " + object);
		}

		@Override
		public void onHttpTagError(HttpTag httpTag, HttpCode httpCode, String errMsg) {
			Logger.w("PlayReport", "report failed: " + httpCode + " " + errMsg);
		}
	};

	/**
	 * Sends one report; the parameters are those of ApiClient.report, a random number is added.
	 */
	public static void report(String stt, String id, String type, String e, String flt, String f, String qua,
			String url, String pt, String et, String ec) {
		// Appends a value from 0 to Integer.MAX_VALUE - 1, drawn fresh on each call, as the last
		// request argument.
		TaskExecutor.execute(ApiClient.getInstance().report(stt, id, type, e, flt, f, qua, url, pt, et, ec,
				String.valueOf(random.nextInt(Integer.MAX_VALUE))), callback);
	}
}
