/*
 * Drives DetailActivity through Robolectric for a film, an unrated film, a series and a variety
 * show, checking the text shown, the source and episode controls, and the PlayInfo each play
 * action hands to PlayerActivity. Each test starts the screen with category and id extras through
 * start. open then blocks until the main layout turns visible, because the detail data arrives
 * asynchronously from the server TestHost provides. Plays are read by taking the next
 * activity-for-result intent through played, and source changes go through pickSource, which
 * clicks a row of the source dialog.
 */
package com.calrazo.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.TestHost;
import com.calrazo.tv.manager.HistoryManager;
import com.calrazo.tv.model.EpisodeVideo;
import com.calrazo.tv.model.HistoryItem;
import com.calrazo.tv.model.PlayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail screen with the stand-in's catalogue: a film (m1001), a finished series of 120
 * episodes (s2001), a variety show (v3001) and a film not yet rated (m1005).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@After
	public void tearDown() {
		TestHost.tearDown();
	}

	/**
	 * Builds the activity and takes it through create, start and resume. fp is always sent as
	 * "poll", while the intents the screen itself starts carry "xq". Returns the controller so a
	 * caller can drive later lifecycle steps, as the favourite test does with pause, stop and
	 * destroy.
	 */
	private static ActivityController<DetailActivity> start(String cat, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("cat", cat).putExtra("id", id).putExtra("fp", "poll");
		return Robolectric.buildActivity(DetailActivity.class, intent).setup();
	}

	/**
	 * The main layout stays GONE until the detail request succeeds, as the failing-request test
	 * shows, so asserting on views before this wait would read empty text.
	 */
	private static DetailActivity open(String cat, String id) {
		DetailActivity detail = start(cat, id).get();
		TestHost.waitUntil(() -> detail.findViewById(R.id.detail_main_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Button extends TextView, so this also reads button labels; an id of any other view type
	 * throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next for-result start, so successive calls see successive plays. If nothing was
	 * started, the lookup throws NullPointerException instead of failing an assertion.
	 */
	private static PlayInfo played(DetailActivity detail) {
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return (PlayInfo) intent.getSerializableExtra("playInfo");
	}

	/** Opens the source dialog and picks the given row. */
	private static void pickSource(DetailActivity detail, int position) {
		detail.findViewById(R.id.detail_from_source_layout).performClick();
		// The latest dialog is taken to be the one the click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		// A null view still reaches the list's item listener; the dialog must dismiss itself on
		// selection, which the next assertion checks.
		list.performItemClick(null, position, position);
		assertFalse(dialog.isShowing());
	}

	private static Button button(DetailActivity detail, int id) {
		return (Button) detail.findViewById(id);
	}

	@Test
	public void filmShowsItsDetailAndPlays() {
		DetailActivity detail = open("1", "m1001");

		assertEquals("星际归途", text(detail, R.id.detail_title_text_view));
		assertEquals("主演：林远 / 苏晴 / 高岩", text(detail, R.id.detail_actor_text_view));
		assertEquals("导演：陈默", text(detail, R.id.detail_director_text_view));
		assertEquals("中国 / 科幻、冒险 / 2025 / 115分钟", text(detail, R.id.detail_area_type_date_text_view));
		assertEquals("8.6", text(detail, R.id.detail_score_text_view));
		assertTrue(text(detail, R.id.detail_desc_text_view).startsWith("简介：一艘失联"));
		// youku's three qualities and tencent's one; the first stands at video level 0
		assertEquals(4, detail.sourceList.size());
		assertEquals("优酷-超清", text(detail, R.id.detail_from_source_text_view));
		assertEquals(3, ((GridView) detail.findViewById(R.id.detail_movie_view_girdview)).getAdapter().getCount());

		// With no source chosen, play sends position 0 together with the whole source list, so the
		// player can offer other sources itself.
		detail.findViewById(R.id.detail_play_layout).performClick();
		PlayInfo info = played(detail);
		assertEquals("m1001", info.getId());
		assertEquals("1", info.getCate());
		// The fp extra is replaced by the detail screen's own value rather than the "poll" it was
		// opened with.
		assertEquals("xq", info.getFp());
		assertEquals("星际归途", info.getTitle());
		assertEquals(0, info.getSourcePostion());
		assertEquals(4, info.getSourceList().size());
		assertTrue(info.getXstm().contains("site=youku"));
		// Starting a real PlayerActivity from the same PlayInfo checks that the player accepts it
		// and shows the title; trim allows padding around the title text.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("playInfo", info)).setup().get();
		assertEquals("星际归途", text(player, R.id.player_video_title).trim());
	}

	@Test
	public void filmNotYetRatedHidesItsScore() {
		DetailActivity detail = open("1", "m1005");

		assertEquals("晚来的信", text(detail, R.id.detail_title_text_view));
		// INVISIBLE, not GONE, so the score row keeps its space in the layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_score_layout).getVisibility());
	}

	@Test
	public void sourceDialogSwitchesTheSourceThePlayerGets() {
		DetailActivity detail = open("1", "m1001");

		// Row 3 is the last of the four rows, the other site's only quality. Playing afterwards
		// shows that the choice travels as sourcePostion and as the site in xstm.
		pickSource(detail, 3);

		assertEquals("腾讯-高清", text(detail, R.id.detail_from_source_text_view));
		detail.findViewById(R.id.detail_play_layout).performClick();
		PlayInfo info = played(detail);
		assertEquals(3, info.getSourcePostion());
		assertTrue(info.getXstm().contains("site=tencent"));
	}

	@Test
	public void similarFilmOpensItsOwnDetail() {
		DetailActivity detail = open("1", "m1001");
		GridView grid = (GridView) detail.findViewById(R.id.detail_movie_view_girdview);

		// Grid position 1 maps to id m1003, which opens as a new DetailActivity with a plain start
		// rather than for result.
		grid.performItemClick(null, 1, 1);

		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("cat"));
		assertEquals("m1003", next.getStringExtra("id"));
		assertEquals("xq", next.getStringExtra("fp"));

		// back from the similar film's detail, this one still keeps its favourite
		Robolectric.buildActivity(DetailActivity.class, next).setup().pause().stop().destroy();
		detail.findViewById(R.id.detail_collect_btn).performClick();
		assertEquals("取消收藏", text(detail, R.id.detail_collect_btn));
	}

	@Test
	public void longFinishedSeriesShowsTwentyEightButtonsThatPlayTheirEpisode() {
		// Category "2" is a series. With 120 episodes the simple layout shows 28 buttons: row one
		// holds episodes 1 to 8, and rows two and three hold 101 to 110 and 111 to 120.
		DetailActivity detail = open("2", "s2001");

		assertEquals("全120集", text(detail, R.id.detail_episode_progress_text_view));
		assertEquals("1 集", button(detail, R.id.detail_grater_50_episode_first_row_first_btn).getText().toString());
		assertEquals("8 集", button(detail, R.id.detail_grater_50_episode_first_row_eighth_btn).getText().toString());
		assertEquals("101 集", button(detail, R.id.detail_grater_50_episode_second_row_first_btn).getText().toString());
		assertEquals("120 集", button(detail, R.id.detail_grater_50_episode_third_row_tenth_btn).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_grater_50_episode_first_row_new_image_view).getVisibility());

		// The fifth button plays episode 5. totalNum is the selected source's episode count, and
		// desc is the episode number inside the series wording.
		button(detail, R.id.detail_grater_50_episode_first_row_fifth_btn).performClick();
		PlayInfo info = played(detail);
		assertEquals(5, info.getCurrentNum());
		assertEquals(120, info.getTotalNum());
		assertEquals("第5集", info.getDesc());

		// The tenth button of the third row is 111 + 9 = 120, the final episode.
		button(detail, R.id.detail_grater_50_episode_third_row_tenth_btn).performClick();
		assertEquals(120, played(detail).getCurrentNum());
	}

	@Test
	public void allEpisodesShowsHundredEpisodeSectionsAndBackReturns() {
		DetailActivity detail = open("2", "s2001");

		// The all entry swaps the simple layout for the complex one, split into sections of a
		// hundred: 120 episodes give 1-100 and 101-120.
		detail.findViewById(R.id.detail_grater_50_episode_first_row_all_layout).performClick();

		assertEquals(View.GONE, detail.findViewById(R.id.detail_grater_50_episode_simple_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_grater_50_episode_complex_layout).getVisibility());
		LinearLayout sections = (LinearLayout) detail.findViewById(R.id.detail_grater_50_episode_complex_layout_section_layout);
		assertEquals(2, sections.getChildCount());
		assertEquals("1-100集", ((Button) sections.getChildAt(0)).getText().toString());
		assertEquals("101-120集", ((Button) sections.getChildAt(1)).getText().toString());
		// the last section is loaded first
		assertEquals(20, detail.episodeAdapter.getCount());
		assertEquals(101, ((EpisodeVideo) detail.episodeAdapter.getItem(0)).getEpisode());

		// Sections switch on focus, not on click, so focusing the first one reloads the adapter
		// with its 100 episodes.
		View first = sections.getChildAt(0);
		first.getOnFocusChangeListener().onFocusChange(first, true);
		assertEquals(100, detail.episodeAdapter.getCount());
		// episode 37 is lost on youku: listed, not playable
		EpisodeVideo lost = (EpisodeVideo) detail.episodeAdapter.getItem(36);
		assertEquals(37, lost.getEpisode());
		assertFalse(lost.isEnable());
		GridView grid = (GridView) detail.findViewById(R.id.detail_episode_girdview);
		// Clicking the disabled item at index 36 starts nothing, so the next for-result intent is
		// null. Index 39 plays episode 40, which shows the episode is the index plus one.
		grid.performItemClick(null, 36, 36);
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		grid.performItemClick(null, 39, 39);
		assertEquals(40, played(detail).getCurrentNum());

		// Back while the complex layout is showing returns to the simple layout and leaves the
		// activity running.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_grater_50_episode_simple_layout).getVisibility());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void switchingSeriesSourceRebuildsTheButtonsForItsEpisodes() {
		DetailActivity detail = open("2", "s2001");

		// youku 高清, youku 标清, iqiyi 超清, iqiyi 高清
		pickSource(detail, 3);

		// The chosen source lists 118 episodes, so the last button now reads 118 and totalNum
		// follows the source.
		assertEquals("爱奇艺-高清", text(detail, R.id.detail_from_source_text_view));
		assertEquals("118 集", button(detail, R.id.detail_grater_50_episode_third_row_tenth_btn).getText().toString());
		detail.findViewById(R.id.detail_play_layout).performClick();
		PlayInfo info = played(detail);
		assertEquals(118, info.getTotalNum());
		assertTrue(info.getXstm().contains("site=iqiyi"));

		// youku's lost episode 37 plays on iqiyi, which lists none lost
		detail.findViewById(R.id.detail_grater_50_episode_first_row_all_layout).performClick();
		View first = ((LinearLayout) detail.findViewById(R.id.detail_grater_50_episode_complex_layout_section_layout)).getChildAt(0);
		first.getOnFocusChangeListener().onFocusChange(first, true);
		// Rebuilding for the new source also replaces the lost-episode list, so index 36 becomes
		// enabled.
		assertTrue(((EpisodeVideo) detail.episodeAdapter.getItem(36)).isEnable());
	}

	@Test
	public void playerResultMovesEpisodeAndSource() {
		DetailActivity detail = open("2", "s2001");
		button(detail, R.id.detail_grater_50_episode_first_row_fifth_btn).performClick();
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;

		// receiveResult delivers onActivityResult with the original request intent. playNum 7 and
		// sourcePosition 3 update the episode label and the source label, and rebuild the buttons
		// for the 118-episode source.
		shadowOf(detail).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("playNum", 7).putExtra("sourcePosition", 3));

		assertEquals("第7集", text(detail, R.id.detail_play_episode_num_text_view));
		assertEquals("爱奇艺-高清", text(detail, R.id.detail_from_source_text_view));
		assertEquals("118 集", button(detail, R.id.detail_grater_50_episode_third_row_tenth_btn).getText().toString());
	}

	@Test
	public void favouriteToggleIsKeptForTheNextDetail() {
		// Keeps the controller so the first screen can be destroyed before a second screen reads
		// the stored favourite.
		ActivityController<DetailActivity> first = start("2", "s2001");
		DetailActivity detail = first.get();
		TestHost.waitUntil(() -> detail.findViewById(R.id.detail_main_layout).getVisibility() == View.VISIBLE);
		assertEquals("收藏", text(detail, R.id.detail_collect_btn));

		detail.findViewById(R.id.detail_collect_btn).performClick();
		assertEquals("取消收藏", text(detail, R.id.detail_collect_btn));
		first.pause().stop().destroy();

		DetailActivity again = open("2", "s2001");
		assertEquals("取消收藏", text(again, R.id.detail_collect_btn));
		again.findViewById(R.id.detail_collect_btn).performClick();
		assertEquals("收藏", text(again, R.id.detail_collect_btn));
		// The favourite is kept per id, so the film opened afterwards still shows the uncollected
		// label.
		assertEquals("收藏", text(open("1", "m1001"), R.id.detail_collect_btn));
	}

	@Test
	public void historyRestoresEpisodeAndSource() {
		// upinfo holds the last episode played as a string, and sourcePosition 3 points at the
		// fourth source.
		HistoryItem item = new HistoryItem();
		item.setId("s2001");
		item.setUpinfo("103");
		item.setSource("爱奇艺");
		item.setSite("iqiyi");
		item.setSourcePosition(3);
		// The manager is opened for the save and closed again before the activity starts.
		HistoryManager.getInstance().open(RuntimeEnvironment.getApplication());
		HistoryManager.getInstance().save(item);
		HistoryManager.getInstance().close();

		DetailActivity detail = open("2", "s2001");

		assertEquals("第103集", text(detail, R.id.detail_play_episode_num_text_view));
		assertEquals("爱奇艺-高清", text(detail, R.id.detail_from_source_text_view));
		// the button of the episode played carries the now-playing icon
		assertNotNull(button(detail, R.id.detail_grater_50_episode_second_row_fifth_btn).getCompoundDrawables()[2]);
		// Index 2 of the compound drawables is the right-hand one. Episode 103 is the fifth button
		// of the second row (101 + 4), so it carries the icon and its neighbour does not.
		assertNull(button(detail, R.id.detail_grater_50_episode_second_row_sixth_btn).getCompoundDrawables()[2]);

		// Play then resumes at episode 103 on the stored source instead of episode 1 at position
		// 0.
		detail.findViewById(R.id.detail_play_layout).performClick();
		PlayInfo info = played(detail);
		assertEquals(103, info.getCurrentNum());
		assertEquals(3, info.getSourcePostion());
		assertTrue(info.getXstm().contains("site=iqiyi"));
	}

	@Test
	public void varietyShowListsIssuesAndPlaysThem() {
		// Category "3" is a variety show. Its issue grid fills from a further request, so the test
		// also waits for eight items after the main layout appears.
		DetailActivity detail = open("3", "v3001");
		GridView grid = (GridView) detail.findViewById(R.id.detail_variety_view_girdview);
		TestHost.waitUntil(() -> grid.getAdapter().getCount() == 8);

		assertEquals("主持人：主持人组", text(detail, R.id.detail_actor_text_view));
		assertEquals("类型：综艺、喜剧", text(detail, R.id.detail_director_text_view));
		assertEquals("1212期", text(detail, R.id.detail_play_episode_num_text_view));

		// Play picks the newest issue, index 8, which equals the grid count. A grid click at
		// position 2 plays index 8 - 2 = 6, so the positions run from the newest issue downward.
		detail.findViewById(R.id.detail_play_layout).performClick();
		PlayInfo latest = played(detail);
		assertEquals("2026-12-12期", latest.getDesc());
		assertTrue(latest.getXstm().contains("index=8"));

		grid.performItemClick(null, 2, 2);
		PlayInfo issue = played(detail);
		assertEquals("2026-11-28期", issue.getDesc());
		assertTrue(issue.getXstm().contains("index=6"));

		// sohu carries the issues from 2026-11-14 on
		pickSource(detail, 1);
		// Picking source row 1 reloads the issue list with a request naming that site, leaving
		// five issues; the server's request log confirms the site parameter.
		TestHost.waitUntil(() -> grid.getAdapter().getCount() == 5);
		assertTrue(TestHost.server().requests().stream().anyMatch(url -> url.contains("getZyVideo") && url.contains("site=sohu")));
	}

	@Test
	public void failingDetailRequestShowsRetryDialogThatReloads() {
		// While detail requests fail, the activity shows the network error dialog and keeps its
		// main layout GONE.
		TestHost.server().failPath("/tvet/videoDetail");
		DetailActivity detail = start("1", "m1001").get();
		TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("网络连接失败，请稍后重试", ((TextView) dialog.findViewById(R.id.dialog_network_error_content_text_view)).getText().toString());
		Button retry = (Button) dialog.findViewById(R.id.dialog_network_error_btn);
		assertEquals("重试", retry.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_main_layout).getVisibility());

		// Failures are cleared before retry, otherwise the reload would fail again. Retry
		// dismisses the dialog and repeats the detail request until the main layout shows.
		TestHost.server().clearFailures();
		retry.performClick();

		assertFalse(dialog.isShowing());
		TestHost.waitUntil(() -> detail.findViewById(R.id.detail_main_layout).getVisibility() == View.VISIBLE);
		assertEquals("星际归途", text(detail, R.id.detail_title_text_view));
	}
}
