/*
 * Keeps the last splash data as JSON under one key of a private SharedPreferences file.
 */
package com.calrazo.tv.utils;

import android.content.Context;

import com.calrazo.tv.model.Splash;
import com.calrazo.tv.system.Application;
import com.google.gson.Gson;

/**
 * 上次取到的闪屏数据，以 JSON 存在 SharedPreferences
 */
public class SplashCache {

	private static final String NAME = "splash";
	private static final String KEY = "splash";

	public static Splash getSplash() {
		String json = Application.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, null);
		// Returns null when nothing has been saved yet.
		return json == null ? null : new Gson().fromJson(json, Splash.class);
	}

	public static void save(Splash splash) {
		// apply writes to disk in the background, while the new value can be read at once.
		Application.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY, new Gson().toJson(splash)).apply();
	}
}
