/*
 * Static accessors over one private SharedPreferences file named app_prefs. Each setter edits and
 * applies a single key, and each getter reads it back with a default: an empty string for the text
 * values, 0 for the ratio level. getPlatform simply returns the stored CPU configuration.
 */
package com.calrazo.tv.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrazo.tv.system.Application;

/**
 * 应用设置，保存在 SharedPreferences
 */
public class AppPrefs {

	private static final String NAME = "app_prefs";
	private static final String CPU_CONF = "cpu_conf";
	private static final String VERSION = "version";
	private static final String UPGRADE_TIME = "upgrade_time";
	private static final String RADIO_LEVEL = "radio_level";

	/**
	 * The preferences object is looked up again through the application instance on every call;
	 * nothing is cached in this class.
	 */
	private static SharedPreferences prefs() {
		return Application.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 服务器下发的芯片方案（amlogic、quanzhi、rockchip、hisi）
	 */
	public static void setCpuConf(String cpuConf) {
		// apply writes to disk in the background, but a getter called right afterwards already
		// sees the new value in memory.
		prefs().edit().putString(CPU_CONF, cpuConf).apply();
	}

	public static String getCpuConf() {
		return prefs().getString(CPU_CONF, "");
	}

	/**
	 * 播放方案所按的平台，即保存的芯片方案，未知时为空串
	 */
	public static String getPlatform() {
		return getCpuConf();
	}

	/**
	 * 用户答复过（以后再说或立即更新）的升级版本号
	 */
	public static void setVersion(String version) {
		prefs().edit().putString(VERSION, version).apply();
	}

	public static String getVersion() {
		return prefs().getString(VERSION, "");
	}

	/**
	 * 答复升级提示的时间（毫秒，文本）
	 */
	public static void setUpgradeTime(String time) {
		// The time is kept as text, so callers parse it themselves; it is an empty string when
		// never set.
		prefs().edit().putString(UPGRADE_TIME, time).apply();
	}

	public static String getUpgradeTime() {
		return prefs().getString(UPGRADE_TIME, "");
	}

	/**
	 * 画面比例档位
	 */
	public static void setRadioLevel(int level) {
		prefs().edit().putInt(RADIO_LEVEL, level).apply();
	}

	public static int getRadioLevel() {
		// Returns 0 when no level has been saved.
		return prefs().getInt(RADIO_LEVEL, 0);
	}
}
