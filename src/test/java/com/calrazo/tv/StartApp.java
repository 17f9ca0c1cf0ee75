/*
 * Runs the app as a launcher would and prints what its carousel shows instead of asserting on it.
 * It resolves and starts the launcher activity and idles the main looper until that activity
 * starts another. It then builds that one and gives it surfaces. Next it waits for a filled
 * channel list and a playing player, then prints the channels, programme times, play-source
 * requests and playing sources. TestHost.setUp must come first, and tearDown runs in the finally
 * block.
 */
package com.calrazo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command's host (README: mvn -q test -Dtest=StartApp): starts the manifest's launcher
 * activity with the content-server stand-in as the device's proxy, lets the splash hand over,
 * starts the activity it hands over to and prints what the carousel then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHost.setUp();
		// The create listener fills this list while the waits below iterate it.
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Set after TestHost.setUp, this replaces its fixed 60 s length so that each player's
		// duration follows its source.
		ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
		// Requests made before this run are skipped later by starting the list at this count.
		int seen = TestHost.server().requests().size();
		try {
			android.content.Context app = RuntimeEnvironment.getApplication();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
			String launcher = launchers.get(0).activityInfo.name;
			System.out.println("launcher: " + launcher);
			Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();

			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent home = shadowOf(splash).getNextStartedActivity();
			System.out.println("splash handed over to: " + home.getComponent().getClassName());
			Activity carousel = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
			TestHost.createSurfaces(carousel);

			ListView channels = carousel.findViewById(R.id.channel_lv);
			TestHost.waitUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
			// A playback timeout is held rather than thrown, so the screen and the requests are
			// still printed before it is rethrown at the end.
			AssertionError notPlaying = null;
			try {
				TestHost.waitUntil(() -> text(carousel, R.id.current_epg_time_tv).contains(":") && players.stream().anyMatch(MediaPlayer::isPlaying));
			} catch (AssertionError e) {
				notPlaying = e;
			}

			String channelName = text(carousel, R.id.current_channel_name_tv);
			System.out.println("carousel: " + channels.getAdapter().getCount() + " channels (number, name, on air)");
			for (int i = 0; i < channels.getAdapter().getCount(); i++) {
				Cursor row = (Cursor) channels.getAdapter().getItem(i);
				// Columns 2, 3 and 5 hold number, name and programme on air; the row whose name
				// equals the shown channel name gets the arrow marker.
				System.out.println((row.getString(3).equals(channelName) ? " > " : "   ") + row.getString(2) + "  " + row.getString(3) + "  " + row.getString(5));
			}
			System.out.println("current channel: " + text(carousel, R.id.channel_id_tv) + " " + channelName);
			System.out.println("EPG now:  " + text(carousel, R.id.current_epg_time_tv) + "  " + text(carousel, R.id.current_epg_name_tv));
			System.out.println("EPG next: " + text(carousel, R.id.next_epg_time_tv) + "  " + text(carousel, R.id.next_epg_name_tv));
			List<String> requests = TestHost.server().requests();
			requests = requests.subList(seen, requests.size());
			for (String url : requests) {
				if (url.contains("/tvet/playSource")) {
					System.out.println("play source asked: " + url);
				}
			}
			for (MediaPlayer player : players) {
				if (player.isPlaying()) {
					System.out.println("playing: " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource")
							+ " at " + player.getCurrentPosition() / 1000 + " s of " + player.getDuration() / 1000 + " s");
				}
			}
			if (notPlaying != null) {
				System.out.println("nothing playing; requests the stand-in received:\n  " + String.join("\n  ", requests));
				throw notPlaying;
			}
		} finally {
			TestHost.tearDown();
		}
	}

	/** As on a device, a source's length is an m3u8 file's #EXTINF sum, a stand-in media file's, else an hour. */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		// URL-decoding turns an encoded fileStream parameter back into a readable file path.
		String uri = Uri.decode(ReflectionHelpers.<String>getField(source, "dataSource"));
		double seconds = TestHost.server().mediaSeconds(uri);
		int at = uri.indexOf("fileStream=");
		if (at >= 0) {
			seconds = 0;
			try {
				// Offset 11 is the length of fileStream=, so the remainder of the address is the
				// playlist's path.
				for (String line : Files.readAllLines(Paths.get(uri.substring(at + 11)))) {
					// Each #EXTINF line adds the number between its 8-character tag and the first
					// comma; #EXTINF:9.5,a adds 9.5.
					seconds += line.startsWith("#EXTINF:") ? Double.parseDouble(line.substring(8).split(",")[0]) : 0;
				}
			} catch (IOException | RuntimeException e) {
				// An unreadable file or an unparsable number gives zero, which becomes the
				// one-hour fallback below.
				seconds = 0;
			}
		}
		// A non-positive total becomes 3600 s, that is 3,600,000 ms; the second argument is a
		// preparation delay of 0 ms.
		return new ShadowMediaPlayer.MediaInfo((int) ((seconds > 0 ? seconds : 3600) * 1000), 0);
	}

	private static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		// A missing view or null text reads as empty, so the polls above can run before the layout
		// is filled.
		return view == null || view.getText() == null ? "" : view.getText().toString();
	}
}
