package com.calrazo.tv.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.calrazo.tv.system.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel list for the carousel: each lb_channel row, in insertion order, with the title of
 * its programme on air. selectionArgs[0] is "now" in epoch seconds. Rows are written through the
 * ORM session; PollManager calls notifyChange(CONTENT_URI) after storing them.
 */
public class DataProvider extends ContentProvider {

	public static final String AUTHORITY = "com.calrazo.tv.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");

	/**
	 * A programme is on air when startTime <= now < endTime; ?1 is now.
	 */
	private static final String TABLES = "lb_channel LEFT OUTER JOIN lb_epg"
			+ " ON lb_epg.channelId = lb_channel.channelId"
			+ " AND lb_epg.startTime <= ?1 AND ?1 < lb_epg.endTime";

	/**
	 * Projection names mapped to their columns, each named in the cursor as asked.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();

	static {
		column("_id", "lb_channel._id");
		column("lb_channel.channelId", "lb_channel.channelId");
		column("lb_channel.showId", "lb_channel.showId");
		column("lb_channel.title", "lb_channel.title");
		column("data", "lb_channel.data");
		column("lb_epg.title", "lb_epg.title");
	}

	private static void column(String name, String column) {
		COLUMNS.put(name, column + " AS \"" + name + "\"");
	}

	/**
	 * Providers start before Application.onCreate, so the database is reached at query time.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLES);
		builder.setProjectionMap(COLUMNS);
		Cursor cursor = builder.query(Application.getInstance().getSession().getDatabase(),
				projection, selection, selectionArgs, null, null, "lb_channel._id");
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".channels";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("channels are stored through the ORM session");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("channels are stored through the ORM session");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("channels are stored through the ORM session");
	}
}
