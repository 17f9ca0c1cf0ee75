/*
 * Reflection reads an entity class once: @Table gives the table name, and the no-argument
 * constructor and the mappable fields are made accessible and kept. That kept field list drives
 * everything else. updateTable builds CREATE or ALTER statements from it, toValues reads the
 * fields into ContentValues for an insert, and fromCursor writes columns back into a new instance.
 * quote wraps every identifier that goes into SQL.
 */
package org.drarivel.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.drarivel.persistence.annotation.Table;
import org.drarivel.persistence.logging.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The table of one entity class: every non-static, non-transient String, int, long, boolean or
 * double field is a column named as the field, beside the _id primary key.
 */
final class EntityMapping {

	private static final String TAG = "Persistence";

	final String table;
	private final Constructor<?> constructor;
	private final List<Field> fields = new ArrayList<Field>();

	EntityMapping(Class<?> type) {
		// A class without @Table gets null from getAnnotation, and this line then throws
		// NullPointerException.
		table = type.getAnnotation(Table.class).value();
		try {
			// The constructor may have any visibility, since it is made accessible next.
			constructor = type.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(type.getName() + " has no no-argument constructor", e);
		}
		constructor.setAccessible(true);
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Fields whose type sqlType cannot map are skipped without notice. Boxed Integer or a
			// Date, for example, never become columns.
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
					|| sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
	}

	/**
	 * The null return for any other type is what filters fields in the constructor.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == long.class || type == boolean.class) {
			return "INTEGER";
		} else if (type == double.class) {
			return "REAL";
		}
		return null;
	}

	boolean hasColumn(String name) {
		for (Field field : fields) {
			if (field.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the table when it is missing, else adds the columns it lacks.
	 */
	void updateTable(SQLiteDatabase db) {
		Set<String> existing = new HashSet<String>();
		// table_info returns no rows for a table that does not exist, so an empty set below means
		// the table must be created.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
		try {
			int nameIndex = cursor.getColumnIndexOrThrow("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table))
					.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : fields) {
				sql.append(", ").append(quote(field.getName())).append(' ')
						.append(sqlType(field.getType()));
			}
			execute(db, sql.append(')').toString());
			return;
		}
		// This only adds columns: columns left by removed fields stay, and existing column types
		// are not changed.
		for (Field field : fields) {
			if (!existing.contains(field.getName())) {
				execute(db, "ALTER TABLE " + quote(table) + " ADD COLUMN "
						+ quote(field.getName()) + " " + sqlType(field.getType()));
			}
		}
	}

	private static void execute(SQLiteDatabase db, String sql) {
		Logger.debug(TAG, sql);
		db.execSQL(sql);
	}

	ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				// field.get boxes primitives, so null can only come from a String field.
				Object value = field.get(entity);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else {
					// Only five types were kept, so whatever reaches this branch is a Double.
					values.put(name, (Double) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/**
	 * Builds an entity from the cursor's current row; NULL leaves a field at its default.
	 */
	Object fromCursor(Cursor cursor) {
		try {
			Object entity = constructor.newInstance();
			for (Field field : fields) {
				// A column missing from the cursor (index -1) or holding NULL leaves the field at
				// the value the constructor gave it.
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, cursor.getString(index));
				} else if (type == int.class) {
					field.setInt(entity, cursor.getInt(index));
				} else if (type == long.class) {
					field.setLong(entity, cursor.getLong(index));
				} else if (type == boolean.class) {
					// Any non-zero integer reads as true, matching the 1/0 that toValues writes.
					field.setBoolean(entity, cursor.getInt(index) != 0);
				} else {
					field.setDouble(entity, cursor.getDouble(index));
				}
			}
			return entity;
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	static String quote(String identifier) {
		// Embedded double quotes are doubled: my"t becomes "my""t".
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
