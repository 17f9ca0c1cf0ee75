package com.calrazo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.ContentServer;

/**
 * The device around the app in tests and in the start run: the content-server stand-in as the
 * device's HTTP proxy, external storage mounted, a media player that accepts any data source.
 */
public final class TestHost {

	private static ContentServer server;

	private TestHost() {
	}

	/** Starts the stand-in (once per JVM) and points the device's HTTP proxy at it. */
	public static synchronized void setUp() {
		if (server == null) {
			try {
				server = ContentServer.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		server.clearFailures();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// any source plays, 60 s long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
	}

	/** Clears the proxy settings; the stand-in keeps running for the next test. */
	public static void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	public static ContentServer server() {
		return server;
	}

	/** The device's part of showing a window: each SurfaceView in the activity gets its surface. */
	public static void createSurfaces(Activity activity) {
		createSurfaces(activity.getWindow().getDecorView());
	}

	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Idles the main looper until the condition holds; fails the test after 20 s. */
	public static void waitUntil(BooleanSupplier condition) {
		// the sandbox's System clock is the looper's; java.time reads the real one
		Instant end = Instant.now().plusSeconds(20);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (Instant.now().isAfter(end)) {
				Assert.fail("condition not met within 20 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				Assert.fail("interrupted");
			}
		}
	}
}
