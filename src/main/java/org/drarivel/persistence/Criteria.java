package org.drarivel.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.drarivel.persistence.criterion.Criterion;
import org.drarivel.persistence.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity's table: restrictions joined by AND, rows in insertion order.
 */
public class Criteria {

	private final SQLiteDatabase database;
	private final EntityMapping mapping;
	private final List<Criterion> criteria = new ArrayList<Criterion>();
	private int maxResults = 0;

	Criteria(SQLiteDatabase database, EntityMapping mapping) {
		this.database = database;
		this.mapping = mapping;
	}

	/**
	 * The criterion's name must be one of the entity's columns.
	 */
	public Criteria add(Criterion criterion) {
		if (!mapping.hasColumn(criterion.getName())) {
			throw new IllegalArgumentException("no column " + criterion.getName() + " in "
					+ mapping.table);
		}
		criteria.add(criterion);
		return this;
	}

	/**
	 * At most that many rows; 0 (the default) means no limit.
	 */
	public Criteria setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> list() {
		return (List<T>) query(maxResults);
	}

	/**
	 * The one matching row, or null when none matches.
	 *
	 * @throws IllegalStateException when more than one row matches
	 */
	public Object uniqueResult() {
		List<Object> rows = query(2);
		if (rows.size() > 1) {
			throw new IllegalStateException("more than one row in " + mapping.table);
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<Object> query(int limit) {
		StringBuilder selection = new StringBuilder();
		String[] args = new String[criteria.size()];
		for (int i = 0; i < args.length; i++) {
			Criterion criterion = criteria.get(i);
			if (i > 0) {
				selection.append(" AND ");
			}
			selection.append(EntityMapping.quote(criterion.getName())).append(' ')
					.append(criterion.getOperator()).append(" ?");
			args[i] = toArgument(criterion.getValue());
		}
		String where = args.length == 0 ? null : selection.toString();
		Logger.debug("Persistence", "select from " + mapping.table
				+ (where == null ? "" : " where " + where));
		Cursor cursor = database.query(EntityMapping.quote(mapping.table), null, where,
				args, null, null, "_id", limit > 0 ? String.valueOf(limit) : null);
		try {
			List<Object> rows = new ArrayList<Object>(cursor.getCount());
			while (cursor.moveToNext()) {
				rows.add(mapping.fromCursor(cursor));
			}
			return rows;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Booleans are stored as 1/0; the column's affinity turns the text back into a number.
	 * A null value stays null, which SQLite binding refuses.
	 */
	private static String toArgument(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		return value == null ? null : value.toString();
	}
}
