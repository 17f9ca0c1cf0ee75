package com.calrazo.tv.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. Its tables come from the ORM's auto update, so onCreate and onUpgrade
 * only record that they ran.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private boolean createdOrUpgraded = false;

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createdOrUpgraded = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createdOrUpgraded = true;
	}

	/**
	 * True when getReadableDatabase created the database or upgraded it to this version.
	 */
	public boolean isCreatedOrUpgraded() {
		return createdOrUpgraded;
	}
}
