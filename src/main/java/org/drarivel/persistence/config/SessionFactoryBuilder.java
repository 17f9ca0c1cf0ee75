package org.drarivel.persistence.config;

import android.database.sqlite.SQLiteDatabase;

import org.drarivel.persistence.SessionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entity classes, the database and the settings for a SessionFactory.
 */
public class SessionFactoryBuilder {

	private final List<Class<?>> entities = new ArrayList<Class<?>>();
	private final Settings settings = new Settings();
	private SQLiteDatabase database;

	public void addEntity(Class<?> entity) {
		entities.add(entity);
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * Maps the entities; with auto update on, their tables are created or completed here.
	 */
	public SessionFactory build() {
		return new SessionFactory(database, entities, settings.isAutoUpdate());
	}
}
