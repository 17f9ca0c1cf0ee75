package org.drarivel.persistence;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mapped entities of one database; made by SessionFactoryBuilder.build.
 */
public class SessionFactory {

	private final SQLiteDatabase database;
	private final Map<Class<?>, EntityMapping> mappings = new HashMap<Class<?>, EntityMapping>();

	/**
	 * With autoUpdate, each entity's table is created or given its missing columns.
	 */
	public SessionFactory(SQLiteDatabase database, List<Class<?>> entities, boolean autoUpdate) {
		this.database = database;
		for (Class<?> entity : entities) {
			EntityMapping mapping = new EntityMapping(entity);
			if (autoUpdate) {
				mapping.updateTable(database);
			}
			mappings.put(entity, mapping);
		}
	}

	public Session openSession() {
		return new Session(database, mappings);
	}
}
