/*
 * Checks the ORM's session, criteria and schema updates against an in-memory SQLite database under
 * Robolectric. Each test opens a session over the db field with Item registered and auto-update
 * on. It saves Item rows, queries them with Criteria and Restrictions, and compares names()
 * output. JUnit creates a new instance per test, so every test starts with an empty database that
 * close() shuts afterwards.
 */
package org.drarivel.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.drarivel.persistence.annotation.Table;
import org.drarivel.persistence.config.SessionFactoryBuilder;
import org.drarivel.persistence.criterion.Restrictions;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ORM's rules on a real (in-memory) SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Table("item")
	static class Item {
		static int counter;
		transient String scratch;
		String name;
		int rank;
		long size;
		boolean flag;
		double ratio;

		Item() {
		}

		Item(String name, int rank) {
			this.name = name;
			this.rank = rank;
		}
	}

	/**
	 * Passing null as the cursor factory creates a private in-memory database.
	 */
	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	@After
	public void close() {
		db.close();
	}

	private Session open() {
		SessionFactoryBuilder builder = new SessionFactoryBuilder();
		builder.addEntity(Item.class);
		builder.setDatabase(db);
		builder.getSettings().setAutoUpdate(true);
		return builder.build().openSession();
	}

	private static List<String> names(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			// Name and rank are joined, so the row ("b", 5) shows as "b5".
			names.add(item.name + item.rank);
		}
		return names;
	}

	@Test
	public void equalityAndGreaterThanSelectRowsInInsertionOrder() {
		Session session = open();
		// rank is not the insertion order, so rows sorted by value would show
		session.save(new Item("b", 5));
		session.save(new Item("a", 9));
		session.save(new Item("b", 1));
		session.save(new Item("b", 7));
		session.save(new Item("b", 3));

		Criteria query = session.createCriteria(Item.class);
		query.add(Restrictions.eq("name", "b"));
		query.add(Restrictions.gt("rank", 3));
		List<Item> rows = query.list();
		// b1 and b3 fail rank > 3, and a9 fails the name test. The remaining two come back in the
		// order they were saved.
		assertEquals("[b5, b7]", names(rows).toString());

		// greater-than is strict and compares numbers, not text ("10" < "9" as text)
		session.save(new Item("c", 10));
		List<Item> above = session.createCriteria(Item.class).add(Restrictions.gt("rank", 9)).list();
		// a9 is left out because greater-than is strict.
		assertEquals("[c10]", names(above).toString());
	}

	@Test
	public void maxResultsAndUniqueResult() {
		Session session = open();
		session.save(new Item("x", 1));
		session.save(new Item("y", 2));
		session.save(new Item("y", 3));

		List<Item> firstTwo = session.createCriteria(Item.class).setMaxResults(2).list();
		assertEquals("[x1, y2]", names(firstTwo).toString());

		assertEquals(1, ((Item) session.createCriteria(Item.class).add(Restrictions.eq("name", "x"))
				.uniqueResult()).rank);
		// No matching row gives null.
		assertNull(session.createCriteria(Item.class).add(Restrictions.eq("name", "z")).uniqueResult());
		try {
			session.createCriteria(Item.class).add(Restrictions.eq("name", "y")).uniqueResult();
			fail("two rows are not unique");
		} catch (IllegalStateException expected) {
		}
		try {
			// The error is expected when the restriction is added, before any query runs.
			session.createCriteria(Item.class).add(Restrictions.eq("scratch", "x"));
			fail("a transient field is no column");
		} catch (IllegalArgumentException expected) {
		}

		// deleteAll returns how many rows it removed.
		assertEquals(3, session.deleteAll(Item.class));
		assertTrue(session.createCriteria(Item.class).list().isEmpty());
	}

	@Test
	public void valuesOfEveryTypeComeBack() {
		Session session = open();
		Item item = new Item(null, -4);
		// 2^40 = 1,099,511,627,776 lies beyond int range, so the value only survives if stored as
		// a long.
		item.size = 1L << 40;
		item.flag = true;
		item.ratio = 0.25;
		item.scratch = "not stored";
		session.save(item);

		Item back = (Item) session.createCriteria(Item.class).add(Restrictions.eq("flag", true))
				.uniqueResult();
		assertNull(back.name);
		assertEquals(-4, back.rank);
		assertEquals(1L << 40, back.size);
		assertEquals(0.25, back.ratio, 0);
		assertNull(back.scratch);
		assertNull(session.createCriteria(Item.class).add(Restrictions.eq("flag", false)).uniqueResult());
	}

	@Test
	public void autoUpdateAddsMissingColumnsToAnExistingTable() {
		// The pre-made table has only _id and name, so opening the session must add the rank,
		// size, flag and ratio columns.
		db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		db.execSQL("INSERT INTO item (name) VALUES ('old')");

		Session session = open();
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(item)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		assertEquals("[_id, name, rank, size, flag, ratio]", columns.toString());

		session.save(new Item("new", 2));
		List<Item> rows = session.createCriteria(Item.class).list();
		// The old row's added rank column has no value and is expected to read back as 0, giving
		// "old0".
		assertEquals("[old0, new2]", names(rows).toString());
	}
}
