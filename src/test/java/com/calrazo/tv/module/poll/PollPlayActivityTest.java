/*
 * Drives the carousel activity through the same splash hand-over as a launcher start, against the
 * content server's channels and programmes. It checks the carousel's list, playback, EPG panel,
 * number keys, source menu and failure fallbacks. launch builds the splash, takes the intent it
 * starts and walks a PollPlayActivity controller through its lifecycle, with surfaces created
 * between create and start. waitPlaying polls the activity's own fields until the wanted channel
 * plays with no seek pending. dataSource reads the newest collected player, so its assertions
 * concern the latest player created. Server failures set by a test are cleared after it.
 */
package com.calrazo.tv.module.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.TestHost;
import com.calrazo.tv.module.poll.model.LBChannelOrder;
import com.calrazo.tv.module.poll.model.LBSite;
import com.calrazo.tv.ui.SplashActivity;
import com.evlarix.fqplayer.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The carousel as reached from the launcher, with the stand-in's channels and programmes.
 */
@RunWith(RobolectricTestRunner.class)
public class PollPlayActivityTest {

    /**
     * Every MediaPlayer created during this test, in creation order; the last entry is treated as
     * the current player.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Kept so a test can drive the launched activity further through its lifecycle, as the revisit
     * test does.
     */
    private ActivityController<PollPlayActivity> controller;

    /** Before the application starts, so its programme fetch goes through the stand-in. */
    @BeforeClass
    public static void device() {
        TestHost.setUp();
    }

    @AfterClass
    public static void noDevice() {
        TestHost.tearDown();
    }

    @Before
    public void mediaPlayers() {
        // Repeated per test so that proxy properties cleared by an earlier tearDown are set again
        // and earlier failure paths are reset.
        TestHost.setUp();
        // long enough for any programme, so the seek lands inside the video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8_000_000, 0));
        // Registered per test because JUnit makes a new instance for each test and the static
        // listener must feed this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void clear() {
        // The server lives for the whole JVM, so failure paths set here would otherwise leak into
        // the next test.
        TestHost.server().clearFailures();
    }

    @Test
    public void listsChannelsAndPlaysTheLastChannelsProgrammeOnAirSeekedIntoIt() {
        // Stored before launch so the carousel starts on c4 rather than on c1, where it starts
        // with nothing stored.
        lastChannel("c4");
        PollPlayActivity activity = launch();
        ListView list = activity.findViewById(R.id.channel_lv);
        TestHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            // Each row's text is its number, its name and whether column 5, the programme on air,
            // is non-null.
            rows.add(row.getString(2) + " " + row.getString(3) + " " + (row.getString(5) != null));
        }
        assertEquals("[1 电影频道 true, 2 电视剧场 true, 3 综艺快乐 true, 4 怀旧影院 true, 5 长河专区 true]", rows.toString());

        waitPlaying(activity, "c4");
        LBChannelOrder order = activity.currentPlayOrder;
        long now = Instant.now().getEpochSecond();
        // The chosen programme must be on air now, with the start inclusive and the end exclusive,
        // in epoch seconds.
        assertTrue(order.getStartTime() <= now && now < order.getEndTime());
        // The media address embeds the programme's id followed by a dash, tying the newest player
        // to this programme.
        assertTrue(dataSource(), dataSource().contains("/media/" + order.getId() + "-"));
        // seeked: what is left of the video is what is left of the programme's slot
        int left = (activity.mediaPlayer.getDuration() - activity.mediaPlayer.getCurrentPosition()) / 1000;
        // Both sides are seconds, and 30 s of tolerance absorbs the time between the seek and this
        // check; with 1800 s of the slot left, remaining video of 1771 to 1829 s passes.
        assertTrue(left + " vs " + (order.getEndTime() - now), Math.abs(left - (order.getEndTime() - now)) < 30);

        // Epoch seconds are multiplied by 1000 for Date; the panel is expected to show start - end
        // as 24-hour times.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.epg_pannel).getVisibility());
        assertEquals(order.getTitle(), text(activity, R.id.current_epg_name_tv));
        assertEquals(hm.format(new Date(order.getStartTime() * 1000L)) + " - " + hm.format(new Date(order.getEndTime() * 1000L)),
                text(activity, R.id.current_epg_time_tv));
        // The next programme's time must begin where the current one ends.
        assertTrue(text(activity, R.id.next_epg_time_tv).startsWith(hm.format(new Date(order.getEndTime() * 1000L))));
        // Either title may follow, depending on which programme is on air when the test runs.
        assertTrue(text(activity, R.id.next_epg_name_tv).matches("长夜守望|夏日列车"));
        // The channel number is shown zero-padded to three digits.
        assertEquals("004", text(activity, R.id.channel_id_tv));
        assertEquals("怀旧影院", text(activity, R.id.current_channel_name_tv));
    }

    @Test
    public void numberKeysSwitchToTheChannelWithThatNumber() {
        PollPlayActivity activity = launch();
        // No last channel is stored here, and the carousel is expected to start on c1.
        waitPlaying(activity, "c1");

        press(activity, KeyEvent.KEYCODE_3);
        // The typed digit shows at once in the number panel, before any switch happens.
        assertEquals("3", text(activity, R.id.switch_channel_id_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_id_pannel).getVisibility());
        // Advancing the looper clock 2.3 s lets the pending number input be applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        waitPlaying(activity, "c3");
        assertEquals("综艺快乐", text(activity, R.id.current_channel_name_tv));
        assertEquals("003", text(activity, R.id.channel_id_tv));
        assertTrue(dataSource().contains("/media/v3001-"));
        // The switch also stores c3 under the same preferences key that lastChannel writes.
        assertEquals("c3", activity.getSharedPreferences("lb_config", 0).getString("LAST_PLAY_CHANNEL_ID", ""));

        // a number no channel has leaves the channel playing
        press(activity, KeyEvent.KEYCODE_9);
        press(activity, KeyEvent.KEYCODE_9);
        // After the same wait the input 99 is dropped: the channel stays c3 and the typed digits
        // are cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertEquals("c3", activity.currentChannel.getTagid());
        assertEquals("", activity.inputChannelId);
    }

    @Test
    public void theMenuListsTheExpandedSources() {
        lastChannel("c2");
        PollPlayActivity activity = launch();
        waitPlaying(activity, "c2");
        // The menu is opened only once all four sources are known, so its list is complete.
        TestHost.waitUntil(() -> activity.siteCount == 4);

        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.menuDialog.isShowing());
        ListAdapter sources = activity.sourceListView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sources.getCount(); i++) {
            names.add(((LBSite) sources.getItem(i)).getName());
        }
        // Each site expands into one entry per quality, so two sites with two qualities each give
        // four entries.
        assertEquals("[优酷-高清, 优酷-标清, 爱奇艺-超清, 爱奇艺-高清]", names.toString());
        // The source label names the first entry, the one playing.
        assertEquals("优酷-高清", text(activity.menuDialog.findViewById(R.id.menu_video_source_textview)));
    }

    @Test
    public void aFailingSiteIsReportedAndTheNextOnePlays() {
        lastChannel("c2");
        PollPlayActivity activity = launch();
        waitPlaying(activity, "c2");
        TestHost.waitUntil(() -> activity.siteCount == 4);
        // Playback begins on the first site at high quality.
        assertTrue(dataSource().contains("-youku-high-"));

        MediaPlayer failing = players.get(players.size() - 1);
        // Raises an I/O error on the newest player, the one playing the first source.
        shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The error is reported with e=1, with the failing site and quality in the report's
        // address.
        TestHost.waitUntil(() -> TestHost.server().reports().stream()
                .anyMatch(url -> url.contains("&e=1&") && url.contains("f=youku") && url.contains("qua=high")));
        // One second of looper time lets a delayed move to the next source run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.waitUntil(() -> dataSource().contains("-youku-normal-") && activity.mediaPlayer.isPlaying());
        // Site position 1 is the second entry, the same site at normal quality.
        assertEquals(1, activity.currentPlayOrder.getCurSitePostion());
        // The next source is fetched as a new play-source request for this programme's id, site
        // and quality.
        assertTrue(TestHost.server().requests().stream()
                .anyMatch(url -> url.contains("/tvet/playSource?vid=s2001&site=youku") && url.contains("quality=normal")));
    }

    @Test
    public void aProgrammeThatNeverStartsTimesOutIsReportedAndTheNextSiteIsTried() {
        // A preparation delay of -1 leaves each player unprepared, so playback never starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8_000_000, -1));
        lastChannel("c2");
        PollPlayActivity activity = launch();
        TestHost.waitUntil(() -> activity.siteCount == 4 && !players.isEmpty() && dataSource().contains("-youku-high-"));

        // Thirty seconds of looper time let the activity's start timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The timeout is reported with e=2, unlike the player error's e=1, and names the programme
        // and quality.
        TestHost.waitUntil(() -> TestHost.server().reports().stream()
                .anyMatch(url -> url.contains("&e=2&") && url.contains("id=s2001") && url.contains("qua=high")));
        TestHost.waitUntil(() -> dataSource().contains("-youku-normal-"));
        assertEquals(1, activity.currentPlayOrder.getCurSitePostion());
    }

    @Test
    public void comingBackAfterLeavingPlaysThroughTheLocalServerAgain() {
        lastChannel("c3");
        PollPlayActivity first = launch();
        waitPlaying(first, "c3");
        press(first, KeyEvent.KEYCODE_BACK);
        press(first, KeyEvent.KEYCODE_BACK);
        // The first activity is taken through the rest of its lifecycle so the relaunch starts
        // from nothing.
        controller.pause().stop().destroy();

        PollPlayActivity again = launch();
        waitPlaying(again, "c3");
        // The relaunch must have the app's local HTTP server listening again, and the player must
        // read a fileStream address on that port.
        assertTrue(HttpServer.getInstance().getPort() > 0);
        assertTrue(dataSource(), dataSource().startsWith("http://127.0.0.1:" + HttpServer.getInstance().getPort() + "/?fileStream="));
    }

    private void lastChannel(String tagid) {
        // commit writes before returning, so the activity built right after sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("lb_config", 0).edit()
                .putString("LAST_PLAY_CHANNEL_ID", tagid).commit();
    }

    /** The launcher's splash hands over to the carousel, whose window brings its video surface. */
    private PollPlayActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Three seconds of looper time let the splash's delayed hand-over run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(PollPlayActivity.class.getName(), home.getComponent().getClassName());
        // The controller stops after create so the surfaces can be made between create and start.
        controller = Robolectric.buildActivity(PollPlayActivity.class, home).create();
        // the surface comes with the window, before the programme's play source is back
        TestHost.createSurfaces(controller.get());
        // The remaining lifecycle steps, with postCreate given null for no saved state.
        PollPlayActivity activity = controller.start().postCreate(null).resume().visible().get();
        return activity;
    }

    private void waitPlaying(PollPlayActivity activity, String tagid) {
        // Channel and programme must both be the wanted one, the player must report playing and no
        // seek may be in progress, so a half-applied switch keeps the wait going.
        TestHost.waitUntil(() -> activity.currentChannel != null && tagid.equals(activity.currentChannel.getTagid())
                && activity.currentPlayOrder != null && tagid.equals(activity.currentPlayOrder.getChannelId())
                && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && !activity.seeking);
    }

    /** What the newest player plays: its address, and the playlist's text when it plays a local playlist file. */
    private String dataSource() {
        // The last created player is taken as current; with no player yet this throws.
        MediaPlayer player = players.get(players.size() - 1);
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        int file = source.indexOf("fileStream=");
        try {
            // Offset 11 skips fileStream=; the named file is read as UTF-8 and appended after a
            // newline.
            return file < 0 ? source : source + "\n" + new String(Files.readAllBytes(Paths.get(source.substring(file + 11))), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void press(Activity activity, int keyCode) {
        // A down and an up event make one full key press; idling then runs what the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
