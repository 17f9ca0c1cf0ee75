package com.evlarix.fqplayer;

import com.calrazo.tv.system.Application;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn the "videos" of a play-source answer into the playlist form a
 * platform's player takes: one list address, or an m3u8 text with each piece's length.
 */
public final class PlaylistBuilder {

    private PlaylistBuilder() {
    }

    /** Reads [{"url":..,"duration":seconds}, ...]; a missing duration is 0. */
    public static List<VideoItem> fromJson(JSONArray videos) throws JSONException {
        List<VideoItem> items = new ArrayList<VideoItem>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            VideoItem item = new VideoItem();
            item.setUrl(video.getString("url"));
            item.setDuration(video.optDouble("duration", 0));
            items.add(item);
        }
        return items;
    }

    /**
     * Writes the addresses, one a line, to "tmpfile" + extension in the cache folder and gives
     * the address the local server serves it at, written with the given scheme.
     */
    public static String buildListUrl(List<VideoItem> items, String scheme, String extension) throws IOException {
        StringBuilder list = new StringBuilder();
        for (VideoItem item : items) {
            list.append(item.getUrl()).append('\n');
        }
        String filePath = Application.getInstance().getApplicationContext().getCacheDir().getAbsolutePath()
                + "/tmpfile" + extension;
        Writer out = new FileWriter(filePath);
        try {
            out.write(list.toString());
        } finally {
            out.close();
        }
        return scheme + "127.0.0.1:" + HttpServer.getInstance().getPort() + "/?fileStream=" + filePath;
    }

    /**
     * The m3u8 form for Amlogic players: each piece is a whole file starting its own clock, so a
     * discontinuity mark stands between pieces.
     */
    public static String buildAmlogicM3u8(List<VideoItem> items) {
        return build(items, true);
    }

    /** The plain m3u8 form: #EXTINF lengths and addresses, closed by #EXT-X-ENDLIST. */
    public static String buildM3u8(List<VideoItem> items) {
        return build(items, false);
    }

    private static String build(List<VideoItem> items, boolean discontinuity) {
        double target = 0;
        for (VideoItem item : items) {
            target = Math.max(target, item.getDuration());
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        m3u8.append("#EXT-X-TARGETDURATION:").append((long) Math.ceil(target)).append('\n');
        for (int i = 0; i < items.size(); i++) {
            if (discontinuity && i > 0) {
                m3u8.append("#EXT-X-DISCONTINUITY\n");
            }
            double duration = items.get(i).getDuration();
            m3u8.append("#EXTINF:");
            if (duration == Math.floor(duration)) {
                m3u8.append((long) duration);
            } else {
                m3u8.append(duration);
            }
            m3u8.append(",\n").append(items.get(i).getUrl()).append('\n');
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }
}
