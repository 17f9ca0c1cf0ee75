/*
 * Walks the in-app upgrade path with Robolectric. reachDialog starts SplashActivity from the
 * launcher and lets three seconds pass so it opens PollPlayActivity. It then waits for that
 * activity to start CheckService, runs the service by hand and starts the UpdateActivity the
 * service asks for. Other tests start UpdateActivity directly through offer, with an UpGradeData
 * aimed at local sockets, to reach the timeout and cancel paths. Results are read from the dialog
 * views, the latest toast, AppPrefs, the file at AppConstants.APK_PATH and DownloadThreadManager's
 * cancelled flag.
 */
package com.calrazo.tv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.calrazo.tv.R;
import com.calrazo.tv.TestHost;
import com.calrazo.tv.config.AppConstants;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.download.CheckService;
import com.calrazo.tv.download.DownloadThreadManager;
import com.calrazo.tv.model.UpGradeData;
import com.calrazo.tv.module.poll.PollPlayActivity;
import com.calrazo.tv.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The upgrade as a user meets it: the carousel (reached from the launcher) is offered version 2 by
 * the stand-in, starts the check, and the check opens the new-version dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * The APK address the server offers; the full-download test fetches it again itself to compare
	 * bytes.
	 */
	private static final String APK = "http://api.tvservice.example/download/calrazoTV-2.apk";

	/**
	 * Every controller the test starts, in start order; tearDown ends their lifecycles before
	 * TestHost.tearDown.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void setUp() {
		TestHost.setUp();
		// the device announces its mounted card, as it does at boot
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		// Idling the main looper lets receivers of the mount broadcast run before the test.
		// Deleting the APK removes any file left by an earlier test.
		shadowOf(Looper.getMainLooper()).idle();
		new File(AppConstants.APK_PATH).delete();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		TestHost.tearDown();
	}

	/**
	 * Builds and sets up an activity and records its controller for tearDown; the type bound lets
	 * one helper start all three activity types.
	 */
	private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	private UpdateActivity reachDialog() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = start(SplashActivity.class, main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(PollPlayActivity.class.getName(), home.getComponent().getClassName());
		start(PollPlayActivity.class, home);

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestHost.waitUntil(() -> app.peekNextStartedService() != null);
		Intent check = app.getNextStartedService();
		assertEquals(CheckService.class.getName(), check.getComponent().getClassName());
		// The shadow only records the service start, so the service is created and given one start
		// command by hand: flags 0, start id 1.
		Robolectric.buildService(CheckService.class, check).create().startCommand(0, 1);
		Intent open = app.getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
		// The activity is started from a service context, which on Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return start(UpdateActivity.class, open);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String toast() {
		// The toast text is read from the message view inside the toast's view, so the toast must
		// carry a view with that id.
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void updateNowDownloadsTheWholeApkWithProgressAndAsksToInstallIt() throws Exception {
		UpdateActivity activity = reachDialog();
		String log = ((TextView) dialog().findViewById(R.id.dialog_newversion_desc_text_view)).getText().toString();
		assertTrue(log, log.startsWith("1. 轮播台新增频道号直达"));

		// The progress bar appears after update now. Finishing together with the cancelled flag
		// marks the end of the download thread.
		dialog().findViewById(R.id.dialog_newversion_now_update_btn).performClick();
		assertTrue(dialog().findViewById(R.id.dialog_download_progressbar) != null);
		TestHost.waitUntil(() -> activity.isFinishing() && DownloadThreadManager.getInstance().isCancelled());

		byte[] served;
		// Fetches the same URL directly so the saved file can be compared byte for byte with what
		// is served.
		try (InputStream in = new URL(APK).openStream()) {
			served = in.readAllBytes();
		}
		File apk = new File(AppConstants.APK_PATH);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertEquals(100, activity.progressBar.getProgress());
		assertEquals("100%", activity.downloadedText.getText().toString());
		assertEquals(FileUtils.formatSize(served.length), activity.fileSizeText.getText().toString());

		Intent install = shadowOf(activity).getNextStartedActivity();
		// The install request is an ACTION_VIEW on the file URI with the package-archive MIME
		// type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("2", AppPrefs.getVersion());
	}

	@Test
	public void laterClosesAndKeepsTheOfferedVersionAndTime() {
		UpdateActivity activity = reachDialog();
		long before = System.currentTimeMillis();
		dialog().findViewById(R.id.dialog_newversion_later_update_btn).performClick();
		// Later stores the offered version and the current time in milliseconds as a string.
		// Reading the clock before the click and again after it proves the time was taken during
		// the click. No download starts, so no APK file exists.
		long saved = Long.parseLong(AppPrefs.getUpgradeTime());
		assertTrue(activity.isFinishing());
		assertEquals("2", AppPrefs.getVersion());
		assertTrue(before <= saved && saved <= System.currentTimeMillis());
		assertTrue(DownloadThreadManager.getInstance().isCancelled());
		assertFalse(new File(AppConstants.APK_PATH).exists());
	}

	@Test
	public void failingApkAddressEndsInTheErrorMessage() {
		// With the download path failing, the flow ends in the error toast and no install intent.
		TestHost.server().failPath("/download/");
		UpdateActivity activity = reachDialog();
		dialog().findViewById(R.id.dialog_newversion_now_update_btn).performClick();
		TestHost.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.upgrade_download_error), toast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addressThatDoesNotAnswerEndsInTheTimeoutMessage() throws Exception {
		// A ServerSocket on port 0 takes a free port and never calls accept, so the request gets
		// no reply and the download takes the timeout branch.
		try (ServerSocket silent = new ServerSocket(0)) {
			UpdateActivity activity = offer("http://127.0.0.1:" + silent.getLocalPort() + "/calrazoTV-2.apk");
			dialog().findViewById(R.id.dialog_newversion_now_update_btn).performClick();
			// a download runs: the carousel would not start another check
			assertFalse(DownloadThreadManager.getInstance().isCancelled());
			TestHost.waitUntil(() -> activity.isFinishing() && DownloadThreadManager.getInstance().isCancelled());
			assertEquals(activity.getString(R.string.upgrade_download_timeout), toast());
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
		}
	}

	private UpdateActivity offer(String url) {
		// Builds the upgrade record from JSON with version 2, force 0 and the given URL, so the
		// check service is bypassed.
		UpGradeData data = new Gson().fromJson("{\"ver\":\"2\",\"force\":\"0\",\"log\":\"x\",\"url\":\"" + url + "\"}",
				UpGradeData.class);
		return start(UpdateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("upGradeData", data));
	}

	@Test
	public void cancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
		try (ServerSocket slow = new ServerSocket(0)) {
			// Announces 100000 bytes but sends 1000 every 100 ms, so the full body would take ten
			// seconds; it stops writing once the download is cancelled.
			Thread trickle = new Thread(() -> {
				try (Socket s = slow.accept(); OutputStream out = s.getOutputStream()) {
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					for (int i = 0; i < 100 && !DownloadThreadManager.getInstance().isCancelled(); i++) {
						out.write(new byte[1000]);
						out.flush();
						Thread.sleep(100);
					}
				} catch (Exception ignored) {
					// the app hung up
				}
			});
			trickle.start();
			UpdateActivity activity = offer("http://127.0.0.1:" + slow.getLocalPort() + "/a.apk");
			dialog().findViewById(R.id.dialog_newversion_now_update_btn).performClick();
			// Waits for some bytes on disk so that cancel interrupts a download already in
			// progress.
			TestHost.waitUntil(() -> new File(AppConstants.APK_PATH).length() > 0);
			dialog().findViewById(R.id.dialog_download_cancel_btn).performClick();
			TestHost.waitUntil(() -> activity.isFinishing() && DownloadThreadManager.getInstance().isCancelled());
			assertEquals(activity.getString(R.string.upgrade_download_cancelled), toast());
			// nothing installed: the next check offers the version again
			assertEquals("", AppPrefs.getVersion());
			assertEquals("", AppPrefs.getUpgradeTime());
			assertFalse(new File(AppConstants.APK_PATH).exists());
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
			// join makes sure the serving thread has ended before the socket closes at the end of
			// the try block.
			trickle.join();
		}
	}

	@Test
	public void backOnTheNewVersionDialogClosesWithoutKeepingState() {
		UpdateActivity activity = offer("http://api.tvservice.example/download/calrazoTV-2.apk");
		// Back is sent as a down and an up event to the dialog. It finishes the activity without
		// storing the offered version.
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("", AppPrefs.getVersion());
	}
}
