/*
 * Keeps favourite video ids as a string set in the private preferences file named favorite.
 * register stores the preferences handle and counts the screens using it; only the unregister that
 * brings the count to zero drops the handle. isFavorite and toggle need a registered screen,
 * because they read the handle directly.
 */
package com.calrazo.tv.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 收藏的视频 id，存于 SharedPreferences，重启后仍在。详情页 onCreate 时 register，onDestroy 时 unregister。
 */
public class FavoriteManager {

	private static final String PREFS_NAME = "favorite";
	private static final String KEY_IDS = "ids";

	private static FavoriteManager instance;

	private SharedPreferences prefs;
	/**
	 * The number of register calls not yet matched by unregister.
	 */
	private int registered;

	private FavoriteManager() {
	}

	public static synchronized FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
		}
		return instance;
	}

	public void register(Activity activity) {
		// Uses the application context, so the handle does not keep the activity alive.
		prefs = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		registered++;
	}

	/** Drops the preferences once the last registered screen is gone. */
	public void unregister() {
		if (--registered == 0) {
			prefs = null;
		}
	}

	public boolean isFavorite(String id) {
		return prefs.getStringSet(KEY_IDS, new HashSet<String>()).contains(id);
	}

	/**
	 * 收藏或取消收藏，返回操作后是否已收藏
	 */
	public boolean toggle(String id) {
		// Works on a copy, because the set returned by getStringSet must not be modified, and
		// writing back that same instance may not be saved.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_IDS, new HashSet<String>()));
		// add returns false when the id was already present, and in that case the id is removed
		// instead; for example, {a} toggled with a gives {} and returns false.
		boolean favorite = ids.add(id);
		if (!favorite) {
			ids.remove(id);
		}
		// commit writes synchronously, so the change is on disk before this method returns.
		prefs.edit().putStringSet(KEY_IDS, ids).commit();
		return favorite;
	}
}
