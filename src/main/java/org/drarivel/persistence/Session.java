package org.drarivel.persistence;

import android.database.sqlite.SQLiteDatabase;

import org.drarivel.persistence.logging.Logger;

import java.util.Map;

/**
 * Reads and writes the mapped entities of one database.
 */
public class Session {

	private final SQLiteDatabase database;
	private final Map<Class<?>, EntityMapping> mappings;

	Session(SQLiteDatabase database, Map<Class<?>, EntityMapping> mappings) {
		this.database = database;
		this.mappings = mappings;
	}

	/**
	 * The database itself, for queries beyond the criteria (the content provider's join).
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	public Criteria createCriteria(Class<?> type) {
		return new Criteria(database, mappings.get(type));
	}

	/**
	 * Inserts the entity as a new row and returns its _id.
	 */
	public long save(Object entity) {
		EntityMapping mapping = mappings.get(entity.getClass());
		Logger.debug("Persistence", "insert into " + mapping.table);
		return database.insertOrThrow(EntityMapping.quote(mapping.table), null,
				mapping.toValues(entity));
	}

	/**
	 * Deletes every row of the entity's table and returns how many there were.
	 */
	public int deleteAll(Class<?> type) {
		EntityMapping mapping = mappings.get(type);
		Logger.debug("Persistence", "delete from " + mapping.table);
		return database.delete(EntityMapping.quote(mapping.table), "1", null);
	}
}
