/*
 * Stores one playback record per video id in the SQLite database history.db. open creates the open
 * helper once, using the application context, and close releases it and clears it. getHistory and
 * save need an open helper between those two calls; the database file itself is opened on the
 * first query. save uses INSERT OR REPLACE on the video_id primary key, so a second save for the
 * same id overwrites the first.
 */
package com.calrazo.tv.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrazo.tv.model.HistoryItem;

/**
 * 播放记录，每个视频一行，存于自己的 history 表。用前 open，用后 close；close 可重复调用。
 */
public class HistoryManager {

	private static final String DB_NAME = "history.db";
	private static final int DB_VERSION = 1;

	private static HistoryManager instance;

	/**
	 * Null outside an open/close pair, and calling getHistory or save then fails; close checks for
	 * null, so calling it twice is harmless.
	 */
	private SQLiteOpenHelper helper;

	private HistoryManager() {
	}

	public static synchronized HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	public void open(Context context) {
		if (helper == null) {
			// The application context keeps the helper from holding an activity alive.
			helper = new HistoryOpenHelper(context.getApplicationContext());
		}
	}

	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	/**
	 * 无记录时返回 null
	 */
	public HistoryItem getHistory(String id) {
		// The columns are read below by index, in this SELECT's order: 0 is id, 1 upinfo, 2
		// source, 3 site, 4 position. Changing this list means changing those reads too.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT video_id, upinfo, source, site, source_position FROM history WHERE video_id = ?",
				new String[] { id });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			HistoryItem item = new HistoryItem();
			item.setId(cursor.getString(0));
			item.setUpinfo(cursor.getString(1));
			item.setSource(cursor.getString(2));
			item.setSite(cursor.getString(3));
			item.setSourcePosition(cursor.getInt(4));
			return item;
		} finally {
			// Closed in finally, so the cursor is released on the null return as well.
			cursor.close();
		}
	}

	/**
	 * 写入或替换该视频的记录
	 */
	public void save(HistoryItem item) {
		helper.getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO history (video_id, upinfo, source, site, source_position) VALUES (?, ?, ?, ?, ?)",
				new Object[] { item.getId(), item.getUpinfo(), item.getSource(), item.getSite(), item.getSourcePosition() });
	}

	private static class HistoryOpenHelper extends SQLiteOpenHelper {

		HistoryOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Making video_id the primary key is what lets INSERT OR REPLACE in save overwrite an
			// existing row.
			db.execSQL("CREATE TABLE history (video_id TEXT PRIMARY KEY, upinfo TEXT, source TEXT, site TEXT, source_position INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, with all its records, before recreating it
			// empty.
			db.execSQL("DROP TABLE IF EXISTS history");
			onCreate(db);
		}
	}
}
