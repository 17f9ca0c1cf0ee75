/*
 * Checks the launch screen's splash handling: it fetches the splash record, caches its picture
 * under a path derived from the URL and stores a CPU configuration preference. After three seconds
 * of main-looper time it starts PollPlayActivity and finishes. The other two tests drive
 * SplashManager directly, with a record saved in SplashCache beforehand, to see when the cached
 * picture is replaced or fetched again.
 */
package com.calrazo.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrazo.tv.TestHost;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.model.Splash;
import com.calrazo.tv.module.poll.PollPlayActivity;
import com.calrazo.tv.utils.PathUtils;
import com.calrazo.tv.utils.SplashCache;
import com.calrazo.tv.utils.SplashManager;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static final String SERVED = "http://api.tvservice.example/img/splash-winter.png";

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@After
	public void tearDown() {
		TestHost.tearDown();
	}

	/**
	 * Maps a picture URL to its cache file through PathUtils, so the tests can see whether a
	 * download landed or an old file was removed.
	 */
	private static File cached(String url) {
		return new File(PathUtils.toCachePath(url));
	}

	@Test
	public void launcherFetchesSplashStoresCpuConfThenStartsCarousel() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The fetching runs off the main looper, so the test polls until the record, the file and
		// the preference all exist. Nothing has been started before the looper advances.
		TestHost.waitUntil(() -> SplashCache.getSplash() != null && cached(SERVED).exists()
				&& "amlogic".equals(AppPrefs.getCpuConf()));
		assertEquals(SERVED, SplashCache.getSplash().getData());
		assertTrue(cached(SERVED).length() > 0);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PollPlayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newSplashDigestReplacesCachedPicture() throws Exception {
		String old = "http://api.tvservice.example/img/old.png";
		// Seeds a different record and a one-byte file for it; start must swap in the served
		// record and delete the old picture.
		SplashCache.save(new Gson().fromJson("{\"data\":\"" + old + "\"}", Splash.class));
		cached(old).getParentFile().mkdirs();
		Files.write(cached(old).toPath(), new byte[] {1});
		SplashManager.getInstance().start();
		TestHost.waitUntil(() -> cached(SERVED).exists() && !cached(old).exists());
		assertEquals(SERVED, SplashCache.getSplash().getData());
	}

	@Test
	public void sameDigestFetchesPictureOnlyWhenMissing() {
		// The saved record matches the one served but no file exists on disk, so start must still
		// download the picture.
		SplashCache.save(new Gson().fromJson("{\"data\":\"" + SERVED + "\"}", Splash.class));
		assertFalse(cached(SERVED).exists());
		SplashManager.getInstance().start();
		TestHost.waitUntil(() -> cached(SERVED).exists());
		assertEquals(SERVED, SplashCache.getSplash().getData());
	}
}
