/*
 * Checks what application start-up sets up, and the crash report path. The installed default
 * uncaught-exception handler writes a crash file, and CrashUploadTask gzips and uploads it. The
 * crash file and the cached gzip must stay until an upload succeeds and go once it does. TestHost
 * routes the upload through the content server, which records each body.
 */
package com.calrazo.tv.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrazo.tv.TestHost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private File crashFile;

	@Before
	public void setUp() {
		TestHost.setUp();
		crashFile = new File(SystemInitializer.getCrashFilePath());
	}

	@After
	public void tearDown() {
		TestHost.tearDown();
	}

	/**
	 * Calls the installed default handler directly, without ending the thread, so it writes the
	 * crash file.
	 */
	private void crash(String message) {
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException(message));
	}

	@Test
	public void startInstallsHandlerAndReceiversOpensSessionAndUploadsLastCrash() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof NetStatusReceiver));
		assertNotNull(app.getSession());

		crash("boom at start");
		assertTrue(crashFile.length() > 0);
		int before = TestHost.server().uploads().size();
		// Running start-up again finds the crash file and uploads it; the file's removal marks the
		// upload done.
		SystemInitializer.initialize(app);
		TestHost.waitUntil(() -> !crashFile.exists());
		byte[] gz = TestHost.server().uploads().get(before);
		// The stored body is gzipped; decompressing it gives the stack trace text.
		String trace = new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(trace.contains("IllegalStateException: boom at start"));
		assertTrue(TestHost.server().requests().stream().anyMatch(u -> u.startsWith("http://feedback.example/intf/UploadAction?") && u.contains("SrcType=tv_dump")));
	}

	@Test
	public void crashFileStaysUnlessTheUploadAnswers200() {
		crash("kept");
		File gzip = RuntimeEnvironment.getApplication().getFileStreamPath("upload.cache");
		// With the upload path failing, both the crash file and the gzip cache are kept for a
		// later try.
		TestHost.server().failPath("/intf/UploadAction");
		new CrashUploadTask(RuntimeEnvironment.getApplication()).uploadCrashReport();
		assertTrue(crashFile.exists());
		assertTrue(gzip.exists());

		TestHost.server().clearFailures();
		int before = TestHost.server().uploads().size();
		// Once the path answers again, exactly one upload arrives and both files are removed.
		new CrashUploadTask(RuntimeEnvironment.getApplication()).uploadCrashReport();
		assertFalse(crashFile.exists());
		assertFalse(gzip.exists());
		assertEquals(before + 1, TestHost.server().uploads().size());
	}
}
