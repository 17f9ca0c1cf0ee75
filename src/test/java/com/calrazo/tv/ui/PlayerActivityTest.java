package com.calrazo.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.TestHost;
import com.calrazo.tv.manager.HistoryManager;
import com.calrazo.tv.model.DetailVideoSource;
import com.calrazo.tv.model.PlayInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The player as the detail screen of a series starts it: episode, pause, seek, next episode,
 * source change from the menu, and the result and history the detail screen takes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private static final String PLAY_DATA = "/tvet/getPlayData?id=s2001&cat=2&site=";
	private static final String PLAY_SOURCE = "/tvet/playSource?vid=s2001&site=";

	/** Before the application starts, so its HTTP client takes the device's proxy. */
	@BeforeClass
	public static void proxy() {
		TestHost.setUp();
	}

	/** Robolectric resets the media player's sources between tests. */
	@Before
	public void device() {
		TestHost.setUp();
	}

	@AfterClass
	public static void tearDown() {
		TestHost.tearDown();
	}

	private static DetailActivity openDetail() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.calrazo.tv", DetailActivity.class.getName())
				.putExtra("cat", "2").putExtra("id", "s2001").putExtra("fp", "poll");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TestHost.waitUntil(() -> detail.findViewById(R.id.detail_main_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int progress(Activity player) {
		return ((SeekBar) player.findViewById(R.id.player_play_progress_seekbar)).getProgress();
	}

	private static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static long count(String path) {
		return TestHost.server().requests().stream().filter(url -> url.contains(path)).count();
	}

	/** Waits until the episode's play source was asked for and its first piece is prepared. */
	private static void waitPlaying(Activity player, String siteAndIndex) {
		TestHost.waitUntil(() -> count(PLAY_SOURCE + siteAndIndex) > 0
				&& player.findViewById(R.id.loading_Page).getVisibility() == View.GONE);
	}

	@Test
	public void playsTheChosenEpisodeAndReturnsWhereItStopped() {
		DetailActivity detail = openDetail();
		// The finished series of 120 shows its last episodes in the third row: this one is 117.
		detail.findViewById(R.id.detail_grater_50_episode_third_row_seventh_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);

		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started.intent).setup().get();
		waitPlaying(player, "youku&index=117");
		assertEquals(1, count(PLAY_DATA + "youku&index=117"));
		assertEquals("长河 第117集", text(player, R.id.player_video_title));
		assertEquals("0:01:00", text(player, R.id.player_total_playtime));
		idleFor(3);
		int playing = progress(player);
		assertTrue("progress " + playing, playing >= 2000);
		// The speed readout: the kilobytes received over the last second.
		ShadowTrafficStats.setTotalRxBytes(2_048_000);
		idleFor(1);
		ShadowTrafficStats.setTotalRxBytes(2_355_200);
		idleFor(1);
		assertEquals("300KB/S", text(player, R.id.net_speed_textview));

		// OK pauses: the title shows and the position stands still; OK again plays on.
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_title_control).getVisibility());
		int paused = progress(player);
		idleFor(3);
		assertEquals(paused, progress(player));
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		idleFor(2);
		assertTrue(progress(player) > paused);

		// The first right press shows the seek bar, the next moves it 15 s and seeks there.
		int before = progress(player);
		press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		idleFor(1);
		assertTrue("after seek " + progress(player), progress(player) >= before + 15000);

		// The episode's end moves on to the next one.
		idleFor(60);
		waitPlaying(player, "youku&index=118");
		assertEquals("长河 第118集", text(player, R.id.player_video_title));

		// Paused, the next-episode button plays 119.
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, player.findViewById(R.id.next_episode_btn).getVisibility());
		player.findViewById(R.id.next_episode_btn).performClick();
		waitPlaying(player, "youku&index=119");

		press(player, KeyEvent.KEYCODE_MENU);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// Menu, ratio: 16:9 fits the surface to the screen's width; the menu stays open.
		((ListView) menu.findViewById(R.id.play_proportion_list_view)).performItemClick(null, 3, 3);
		assertEquals("16:9", ((TextView) menu.findViewById(R.id.menu_play_proportion_textview)).getText().toString());
		assertTrue(menu.isShowing());
		int width = player.findViewById(R.id.player_surface_layout).getWidth();
		assertTrue(width > 0);
		assertEquals(width * 9 / 16, player.findViewById(R.id.player_surface_view).getLayoutParams().height);
		// Menu, sources: iqiyi has only 118 episodes and is refused; youku's other quality is taken.
		ListView sources = (ListView) menu.findViewById(R.id.video_source_list_view);
		assertEquals(4, sources.getCount());
		sources.performItemClick(null, 2, 2);
		assertTrue(menu.isShowing());
		assertEquals(0, count(PLAY_DATA + "iqiyi"));
		sources.performItemClick(null, 1, 1);
		assertFalse(menu.isShowing());
		TestHost.waitUntil(() -> count("&quality=normal") > 0
				&& player.findViewById(R.id.loading_Page).getVisibility() == View.GONE);
		assertEquals(2, count(PLAY_DATA + "youku&index=119"));

		// Back returns the episode and the source to the detail screen.
		press(player, KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		Intent result = shadowOf(player).getResultIntent();
		assertEquals(119, result.getIntExtra("playNum", 0));
		assertEquals(1, result.getIntExtra("sourcePosition", 0));
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("第119集", text(detail, R.id.detail_play_episode_num_text_view));
		assertEquals("优酷-标清", text(detail, R.id.detail_from_source_text_view));

		// A new detail screen restores both from the history the player saved.
		DetailActivity again = openDetail();
		assertEquals("第119集", text(again, R.id.detail_play_episode_num_text_view));
		assertEquals("优酷-标清", text(again, R.id.detail_from_source_text_view));
	}

	/** Episode num of the series from its first source, as the detail screen hands it over. */
	private static PlayerActivity play(int num) {
		DetailVideoSource youku = new DetailVideoSource();
		youku.setName("优酷");
		youku.setSite("youku");
		youku.setUpinfo("120");
		youku.setQname("高清");
		youku.setQkey("high");
		youku.setLost(new String[] {"37", "38", "91"});
		ArrayList<DetailVideoSource> sources = new ArrayList<DetailVideoSource>();
		sources.add(youku);
		PlayInfo playInfo = new PlayInfo();
		playInfo.setFp("xq");
		playInfo.setCate("2");
		playInfo.setId("s2001");
		playInfo.setTitle("长河");
		playInfo.setTotalNum(120);
		playInfo.setCurrentNum(num);
		playInfo.setSourceList(sources);
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.calrazo.tv", PlayerActivity.class.getName())
				.putExtra("playInfo", playInfo);
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	@Test
	public void theLastEpisodesEndReturnsToTheDetailAndIsKept() {
		PlayerActivity player = play(120);
		waitPlaying(player, "youku&index=120");
		idleFor(61);
		assertTrue(player.isFinishing());
		assertEquals(120, shadowOf(player).getResultIntent().getIntExtra("playNum", 0));
		HistoryManager.getInstance().open(player);
		assertEquals("120", HistoryManager.getInstance().getHistory("s2001").getUpinfo());
		HistoryManager.getInstance().close();
	}

	@Test
	public void theEndAndThePreviousButtonStepOverLostEpisodes() {
		long asked = count(PLAY_SOURCE + "youku&index=36");
		PlayerActivity player = play(36);
		waitPlaying(player, "youku&index=36");
		idleFor(61);
		waitPlaying(player, "youku&index=39");
		assertEquals("长河 第39集", text(player, R.id.player_video_title));

		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		player.findViewById(R.id.prew_episode_btn).performClick();
		TestHost.waitUntil(() -> count(PLAY_SOURCE + "youku&index=36") > asked + 1
				&& player.findViewById(R.id.loading_Page).getVisibility() == View.GONE);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void thePreviousButtonLeftOffOnTheFirstEpisodeWorksOnTheNext() {
		long asked = count(PLAY_SOURCE + "youku&index=2&");
		PlayerActivity player = play(1);
		waitPlaying(player, "youku&index=1&");
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		player.findViewById(R.id.next_episode_btn).performClick();
		TestHost.waitUntil(() -> count(PLAY_SOURCE + "youku&index=2&") > asked
				&& player.findViewById(R.id.loading_Page).getVisibility() == View.GONE);

		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, player.findViewById(R.id.prew_episode_btn).getVisibility());
		assertTrue(player.findViewById(R.id.prew_episode_btn).isEnabled());
	}

	@Test
	public void aFailedPlaySourceStopsLoadingAndSaysSo() {
		TestHost.server().failPath("/tvet/playSource");
		PlayerActivity player = play(5);
		TestHost.waitUntil(() -> count(PLAY_SOURCE + "youku&index=5") > 0
				&& player.findViewById(R.id.loading_Page).getVisibility() == View.GONE);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(player.isFinishing());
		TestHost.server().clearFailures();
	}
}
