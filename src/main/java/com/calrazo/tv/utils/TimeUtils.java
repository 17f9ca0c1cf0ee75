/*
 * Provides time formatting for the UI. An instance drives a clock display: refreshTime pushes the
 * current time string to the listener at once and then schedules message 1001 on a Handler, which
 * re-posts itself every 60 seconds. The static helpers are independent of that loop. They format
 * durations and clock times, turn a date into epoch seconds, test whether a span exceeds a day,
 * and compute a playback seek offset.
 */
package com.calrazo.tv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	/**
	 * 控制台主界面时间显示，需结合Handle对象，更新时间显示
	 */
	// 回调接口对象
	private StringCallback<String> listener = null;
	private Context context = null;

	/**
	 * The context is used only to read the system 12/24-hour setting in formatCurrentTime.
	 */
	public TimeUtils(Context context) {
		this.context = context;
	}

	protected void notifyListener(String time) {
		if (listener != null) {
			listener.onResult(time);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001: {
				notifyListener(formatCurrentTime());
				// Re-posting from inside the handler keeps the tick going every 60000 ms until the
				// pending messages are removed.
				handler.sendEmptyMessageDelayed(1001, 60000L);
			}
			}
		}
	};

	public void refreshTime() {
		notifyListener(formatCurrentTime());
		// Clearing any pending 1001 before posting keeps only one tick queued, even when
		// refreshTime is called repeatedly.
		handler.removeMessages(1001);
		handler.sendEmptyMessageDelayed(1001, 60000L);
	}

	/**
	 * 获取系统时间
	 * 
	 * @return 返回系统时间格式，如: 18:20
	 */
	public String formatCurrentTime() {
		// The pattern follows the device's 24-hour setting, and the surrounding spaces become part
		// of the returned text.
		String timeFormat = (DateFormat.is24HourFormat(context)) ? " kk:mm "
				: " hh:mm ";
		if (timeFormat.equals(" hh:mm ")) {

			return (String) DateFormat.format(" hh:mm ",
					System.currentTimeMillis());
		} else {
			return (String) DateFormat.format(" kk:mm ",
					System.currentTimeMillis());
		}

	}

	/**
	 * 
	 * 
	 * @param totalSecond
	 *            秒数
	 * @return Xx分钟 或 Xx秒
	 */
	public static String formatDuration(String totalSecond) {
		String duration = "";
		// Both null and empty input give an empty string.
		if ("".equals(totalSecond) || totalSecond == null) {
			duration = "";
		} else {
			try {
				// Integer division truncates, so "125" gives 2 and returns "2分钟", while "90" gives
				// 1, fails min > 1 and returns "90秒". Anything under 120 seconds is therefore
				// shown in seconds, and non-numeric input is echoed with "秒".
				int min = Integer.parseInt(totalSecond) / 60;
				if (min > 1) {
					duration = min + "分钟";
				} else {
					duration = totalSecond + "秒";
				}
			} catch (Exception e) {
				duration = totalSecond + "秒";
			}

		}

		return duration;
	}

	/**
	 * 将日期转化成时间戳
	 */
	public static long toEpochSeconds(String date) {
		StringBuffer sb = new StringBuffer();
		// The input is expected as yyyy-MM-dd and is parsed as midnight in the default time zone;
		// a parse failure leaves the result at 0.
		sb.append(date).append(" 00:00:00");
		long timeStamp = 0;
		try {
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sb.toString()).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 * 是否大于一天
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public static boolean isMoreThanOneDay(long startTime, long endTime) {
		boolean isMoreThanOneDay = false;
		// The inputs are milliseconds. Each division truncates, so the span must reach 25 whole
		// hours to count: 24.5 hours gives hour 24 and returns false.
		long seconds = (endTime - startTime) / 1000;
		long min = seconds / 60;
		long hour = min / 60;
		if (hour > 24) {
			isMoreThanOneDay = true;
		}
		return isMoreThanOneDay;
	}

	/**
	 * 格式化转换时间
	 */
	public static String formatClock(long timeValue) {
		String str = "";
		try {
			// The value is epoch milliseconds and the hour has no leading zero. If formatting
			// throws, the raw number is returned as text.
			SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT +08:00, GMT +0800"));
			str = dateFormat.format(new Date(timeValue));
		} catch (Exception e) {
			e.printStackTrace();
			str = Long.toString(timeValue);
		}

		return str;
	}

	/**
	 * 计算开机时间距离server系统时间在直播时间内的时长(用于快进)
	 * 
	 * @param serverTime
	 *            服务器时间
	 * @param totalDuration
	 *            总时长(毫秒)
	 * @param startTime
	 *            节目开始时间
	 * @param endTime
	 *            节目结束时间
	 * @return 快进时长(秒)
	 */
	public static int computeSeekTime(int serverTime, int totalDuration,
			int startTime, int endTime) {

		// Only totalDuration is converted from milliseconds; the other arguments are used as they
		// are, on the same scale as the result in seconds.
		totalDuration = totalDuration / 1000;
		int seekTime = 0;
		// 正在播放
		Logger.log("serverTime=" + serverTime);
		Logger.log("durtionTime=" + totalDuration);
		Logger.log("startTime=" + startTime);
		Logger.log("endTime=" + endTime);
		// Example while live: total 200000 ms becomes 200, and with server 1000, start 900 and end
		// 1100 the seek is 200 - (1100 - 1000) = 100. After the end it is total minus 60. Before
		// the start, or exactly at the start or end, it stays 0.
		if (serverTime > startTime && serverTime < endTime) {
			seekTime = totalDuration - (endTime - serverTime);

		} else if (serverTime > endTime) {
			// 正在回看
			seekTime = totalDuration - 60;
		}
		Logger.log("seekTime=" + seekTime);
		return seekTime;
	}

}
