/*
 * Exercises a play answer from parsing through playback, under Robolectric with a local HTTP proxy
 * and a test host server. setUp starts the proxy and records its base address. It also makes every
 * shadow media file last one piece's length, which is PART. The parse helper selects a platform
 * setting before each parse, and the expected URL, playlist or address list differs by platform.
 * fetch reads what the proxy serves for those URLs. The last two tests drive a GMediaPlayer by
 * advancing the main looper's clock and count its listener calls through Calls.
 */
package com.evlarix.fqplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.calrazo.tv.TestHost;
import com.calrazo.tv.config.AppPrefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private static final String UA = "CalrazoTV/1.0 (Linux; Android TV)";
    /**
     * Both piece URLs are this prefix followed by "1.mp4" or "2.mp4".
     */
    private static final String MEDIA = "http://api.tvservice.example/media/m1002-1-iqiyi-high-";
    /** The stand-in's answer for m1002 (two pieces of 3150 s, as its media files last). */
    private static final String ANSWER = "{\"title\":\"雾港谜案\",\"duration\":6300,\"header\":{\"User-Agent\":\"" + UA
            + "\"},%s\"videos\":[{\"url\":\"" + MEDIA + "1.mp4\",\"duration\":3150},{\"url\":\"" + MEDIA
            + "2.mp4\",\"duration\":3150}]}";
    /**
     * One piece in milliseconds: 3150 s × 1000. Two pieces give 6,300,000, the answer's 6300 s.
     */
    private static final int PART = 3_150_000;

    private String local;

    @Before
    public void setUp() {
        TestHost.setUp();
        // the device's media lasts as long as the stand-in's catalogue says
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(PART, 0));
        HttpServer.getInstance().start();
        // The address ends in "/?", so the tests can append query parameters such as realUrl= or
        // fileStream= directly.
        local = "http://127.0.0.1:" + HttpServer.getInstance().getPort() + "/?";
    }

    @After
    public void tearDown() {
        // Resets the platform setting so a value chosen in one test does not carry into the next.
        AppPrefs.setCpuConf("");
        TestHost.tearDown();
    }

    private static List<VideoItem> parse(String platform, String extra) throws Exception {
        // The setting must be in place before parsing, because the shape of the returned URLs
        // depends on it.
        AppPrefs.setCpuConf(platform);
        // ANSWER's %s takes extra keys, for example "\"isM3U8\":true,", which are inserted before
        // "videos".
        return PlayInfo2.parse(String.format(ANSWER, extra)).getVideos();
    }

    /** Status, content type and body of a GET. */
    private static String[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        // For 4xx and 5xx, HttpURLConnection.getInputStream throws, so the error stream is read
        // instead; that stream may be null, which is handled on the next line.
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            // ISO-8859-1 maps every byte to one char, so binary MP4 bytes keep their offsets in
            // the string.
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            return new String[] {String.valueOf(code), c.getContentType(), body};
        }
    }

    @Test
    public void defaultPlatformPlaysEachPieceThroughTheLocalProxyWithItsUserAgent() throws Exception {
        List<VideoItem> items = parse("", "");
        assertEquals(2, items.size());
        // The UA contains spaces, parentheses and semicolons, so it is percent-encoded. The real
        // URL is expected unencoded.
        String first = local + "realUrl=" + MEDIA + "1.mp4&useragent=" + Uri.encode(UA);
        assertEquals(first, items.get(0).getUrl());
        assertEquals(3150.0, items.get(1).getDuration(), 0);

        String[] answer = fetch(first);
        assertEquals("200", answer[0]);
        // An MP4 file starts with a 4-byte box size followed by the "ftyp" box type, so characters
        // 4 to 8 prove the proxy relayed real media bytes.
        assertEquals("ftyp", answer[2].substring(4, 8));
        assertTrue(TestHost.server().requests().contains(MEDIA + "1.mp4"));

        // Once media paths fail on the test server, the proxy is expected to report 500 for the
        // second piece.
        TestHost.server().failPath("/media/");
        assertEquals("500", fetch(items.get(1).getUrl())[0]);
        assertEquals("404", fetch(local + "fileStream=/no/such.m3u8")[0]);
    }

    @Test
    public void aSingleMp4OrAnM3u8AnswerIsPlayedDirect() throws Exception {
        List<VideoItem> items = parse("amlogic", "\"isM3U8\":true,");
        assertEquals(1, items.size());
        assertEquals(MEDIA + "1.mp4", items.get(0).getUrl());

        AppPrefs.setCpuConf("");
        // A one-piece list on the default platform is also returned directly, without the proxy
        // wrapping seen for two pieces.
        items = PlayInfo2.parse("{\"videos\":[{\"url\":\"" + MEDIA + "1.mp4\",\"duration\":3150}]}").getVideos();
        assertEquals(MEDIA + "1.mp4", items.get(0).getUrl());
    }

    @Test
    public void aListWithoutDurationsIsPlayedAsItIsAndKeepsTheKeysAfterIt() throws Exception {
        PlayInfo2 info = PlayInfo2.parse("{\"videos\":[{\"url\":\"" + MEDIA + "1.mp4\"},{\"url\":\"" + MEDIA
                + "2.mp4\"}],\"duration\":6300,\"header\":{\"User-Agent\":\"" + UA + "\"}}");
        // Without per-piece durations the list is kept as given. Duration and header keys placed
        // after "videos" are still read, and 6300 s comes back in milliseconds.
        assertTrue(info.isPlayListMode());
        assertEquals(MEDIA + "2.mp4", info.getVideos().get(1).getUrl());
        assertEquals(6_300_000, info.getDuration());
        assertEquals(UA, info.getUserAgent());
    }

    @Test
    public void amlogicGetsAnM3u8WithDiscontinuitiesServedFromTheCache() throws Exception {
        List<VideoItem> items = parse("amlogic", "");
        assertEquals(1, items.size());
        // The generated playlist is expected as tmpfile.m3u8 in the app's cache directory, served
        // through fileStream=.
        String path = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath() + "/tmpfile.m3u8";
        assertEquals(local + "fileStream=" + path, items.get(0).getUrl());

        String[] answer = fetch(items.get(0).getUrl());
        assertEquals("200", answer[0]);
        assertEquals("application/vnd.apple.mpegurl", answer[1]);
        // The target duration and each EXTINF are 3150, the pieces' length in seconds. A
        // discontinuity tag separates the pieces.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3150\n#EXTINF:3150,\n" + MEDIA
                + "1.mp4\n#EXT-X-DISCONTINUITY\n#EXTINF:3150,\n" + MEDIA + "2.mp4\n#EXT-X-ENDLIST\n", answer[2]);
    }

    @Test
    public void rockchipAndHisiGetAPlainM3u8() throws Exception {
        // Both settings expect the same playlist without the discontinuity tag.
        for (String platform : new String[] {"rockchip", "hisi"}) {
            String m3u8 = fetch(parse(platform, "").get(0).getUrl())[2];
            assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3150\n#EXTINF:3150,\n" + MEDIA
                    + "1.mp4\n#EXTINF:3150,\n" + MEDIA + "2.mp4\n#EXT-X-ENDLIST\n", m3u8);
        }
    }

    @Test
    public void quanzhiGetsAListOfAddresses() throws Exception {
        String url = parse("quanzhi", "").get(0).getUrl();
        // The URL is passed as the assertion message so a failure shows the actual value.
        assertTrue(url, url.endsWith("/tmpfile.list"));
        assertEquals(MEDIA + "1.mp4\n" + MEDIA + "2.mp4\n", fetch(url)[2]);
    }

    /** Counts what the callers' listeners hear, starting the player once prepared, as they do. */
    private static final class Calls {
        /**
         * Each counter is touched only from listener callbacks, which the tests read after
         * waitUntil.
         */
        int prepared;
        int completed;
        int seeks;

        GMediaPlayer player(String answer) throws Exception {
            GMediaPlayer player = new GMediaPlayer(RuntimeEnvironment.getApplication());
            player.setOnPreparedListener(mp -> {
                prepared++;
                player.start();
            });
            player.setOnCompletionListener(mp -> completed++);
            player.setOnSeekCompleteListener(mp -> seeks++);
            player.setPlayJson(answer, true);
            player.play();
            // Returns only once prepared has fired exactly once and start has taken effect.
            TestHost.waitUntil(() -> prepared == 1 && player.isPlaying());
            return player;
        }
    }

    private static void play(Duration time) {
        // idleFor advances Robolectric's clock and runs the tasks that fall due, and the shadow
        // player's position follows that clock.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void aTwoPieceAnswerPlaysToTheEnd() throws Exception {
        AppPrefs.setCpuConf("");
        Calls calls = new Calls();
        GMediaPlayer player = calls.player(String.format(ANSWER, ""));
        assertEquals(2 * PART, player.getDuration());

        play(Duration.ofSeconds(30));
        assertEquals(30_000, player.getCurrentPosition());
        // 30,000 + (3,150,000 − 29,000) = 3,151,000, one second into the second piece. Playback
        // must continue without a completion.
        play(Duration.ofMillis(PART - 29_000));
        TestHost.waitUntil(() -> player.getCurrentPosition() > PART);
        assertTrue(player.isPlaying());
        assertEquals(0, calls.completed);

        // From about PART + 1,000, another PART ends past 2 × PART, so completion is due.
        play(Duration.ofMillis(PART));
        TestHost.waitUntil(() -> calls.completed == 1);
        // Moving to the second piece must not fire the prepared listener again.
        assertEquals(1, calls.prepared);
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void seekingPastTheFirstPieceOpensTheSecondAndPauseHolds() throws Exception {
        Calls calls = new Calls();
        GMediaPlayer player = calls.player(String.format(ANSWER, ""));
        // 3,150,000 + 30,000 lands 30 s into the second piece.
        player.seekTo(PART + 30_000);
        TestHost.waitUntil(() -> calls.seeks == 1);
        assertEquals(PART + 30_000, player.getCurrentPosition());
        assertTrue(player.isPlaying());

        player.pause();
        assertTrue(player.isPaused());
        // Forty seconds pass while paused. The position must not move and no completion may fire.
        play(Duration.ofSeconds(40));
        assertEquals(PART + 30_000, player.getCurrentPosition());
        assertEquals(0, calls.completed);

        player.start();
        // PART + 30,000 + (PART − 29,000) = 2 × PART + 1,000, past the end, so completion is due.
        play(Duration.ofMillis(PART - 29_000));
        TestHost.waitUntil(() -> calls.completed == 1);
        assertEquals(1, calls.prepared);
        player.release();
    }
}
