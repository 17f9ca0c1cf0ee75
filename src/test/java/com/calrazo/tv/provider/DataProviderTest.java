/*
 * Checks the channel query that the carousel makes through the ContentResolver, and that change
 * notifications reach a cursor's observers. The first test fills the channel and programme tables
 * through the app's own session and queries with a fixed moment as the only selection argument. It
 * then compares each row as joined text. The proxy is cleared beforehand so the app's own channel
 * fetch leaves the tables alone.
 */
package com.calrazo.tv.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.calrazo.tv.TestHost;
import com.calrazo.tv.module.poll.model.LBChannelData;
import com.calrazo.tv.module.poll.model.LBEpgData;
import com.calrazo.tv.system.Application;

import org.drarivel.persistence.Session;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's channel query through the ContentResolver, on the app's own session.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	/** PollPlayActivity's projection. */
	private static final String[] PROJECTION = { "_id", "lb_channel.channelId",
			"lb_channel.showId", "lb_channel.title", "data", "lb_epg.title" };

	/**
	 * A fixed epoch second, so the programmes below sit at known offsets from the queried moment.
	 */
	private static final int NOW = 1_700_000_000;

	/** No proxy: the app's own channel fetch fails and leaves the tables to the test. */
	@BeforeClass
	public static void noContentServer() {
		TestHost.tearDown();
	}

	private ContentResolver resolver() {
		return Application.getInstance().getContentResolver();
	}

	@Test
	public void eachChannelInInsertionOrderWithItsProgrammeOnAir() {
		Session session = Application.getInstance().getSession();
		// Both tables are emptied first so only rows saved here can appear.
		session.deleteAll(LBChannelData.class);
		session.deleteAll(LBEpgData.class);
		// Channels are saved out of number order, c2 first, and their row ids are kept for the
		// expected text.
		long two = session.save(new LBChannelData("c2", "2", "Two", "{\"tagid\":\"c2\"}"));
		long one = session.save(new LBChannelData("c1", "1", "One", "{\"tagid\":\"c1\"}"));
		long three = session.save(new LBChannelData("c3", "3", "Three", "{\"tagid\":\"c3\"}"));
		// For c1 only the programme from NOW - 100 to NOW + 100 is on air; the others end at or
		// start after NOW.
		session.save(new LBEpgData("c1", NOW - 200, NOW - 100, "past", "{}"));
		session.save(new LBEpgData("c1", NOW - 100, NOW + 100, "on air", "{}"));
		session.save(new LBEpgData("c1", NOW + 100, NOW + 200, "next", "{}"));
		// c2 has only a later programme: none on air
		session.save(new LBEpgData("c2", NOW + 1, NOW + 100, "later", "{}"));
		// the end is exclusive, the start inclusive
		session.save(new LBEpgData("c3", NOW - 100, NOW, "ended", "{}"));
		session.save(new LBEpgData("c3", NOW, NOW + 100, "starts now", "{}"));

		// The selection argument is the moment to match, and a programme counts as on air when
		// start <= NOW < end.
		Cursor cursor = resolver().query(DataProvider.CONTENT_URI, PROJECTION, null,
				new String[] { String.valueOf(NOW) }, null);
		assertArrayEquals(PROJECTION, cursor.getColumnNames());
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getLong(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2)
					+ "|" + cursor.getString(3) + "|" + cursor.getString(4) + "|"
					+ cursor.getString(5));
		}
		cursor.close();
		// Rows follow insertion order, and c2, with no programme on air, still appears with null
		// as its programme.
		assertEquals("[" + two + "|c2|2|Two|{\"tagid\":\"c2\"}|null, "
				+ one + "|c1|1|One|{\"tagid\":\"c1\"}|on air, "
				+ three + "|c3|3|Three|{\"tagid\":\"c3\"}|starts now]", rows.toString());
	}

	@Test
	public void notifyChangeReachesTheCursorsObservers() {
		Cursor cursor = resolver().query(DataProvider.CONTENT_URI, PROJECTION, null,
				new String[] { String.valueOf(NOW) }, null);
		final boolean[] changed = { false };
		cursor.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		resolver().notifyChange(DataProvider.CONTENT_URI, null);
		// Polled because the observer may be told after notifyChange returns.
		TestHost.waitUntil(() -> changed[0]);
		cursor.close();
		assertTrue(changed[0]);
	}
}
