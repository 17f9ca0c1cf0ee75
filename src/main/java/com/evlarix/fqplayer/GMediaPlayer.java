package com.evlarix.fqplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.calrazo.tv.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a play-source answer on the surface it is given through android.media.MediaPlayer. The
 * items of a playlist follow one another: the callers' prepared listener hears the first item
 * only, their completion listener the end of the last; positions and seeks count over the whole
 * list. Listeners receive the MediaPlayer of the item playing. Call on the main thread.
 */
public class GMediaPlayer {

    private static final String TAG = "GMediaPlayer";

    private final Context context;
    private final ItemListener itemListener = new ItemListener(this);

    private MediaPlayer player;
    private SurfaceHolder display;

    MediaPlayer.OnPreparedListener onPreparedListener;
    MediaPlayer.OnErrorListener onErrorListener;
    MediaPlayer.OnCompletionListener onCompletionListener;
    MediaPlayer.OnInfoListener onInfoListener;
    MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    private List<VideoItem> items = new ArrayList<VideoItem>();
    private String userAgent;
    /** Length of the whole answer in ms, 0 when it gives none. */
    private int totalDuration;
    /** Pieces without lengths: seeks stay inside the piece playing. */
    private boolean playListMode;

    private int index;
    private boolean itemPrepared;
    private boolean preparedNotified;
    private boolean playWhenReady;
    private boolean paused;
    /** Position in the item to seek to once it is prepared, -1 for none. */
    private int pendingSeek = -1;

    public GMediaPlayer(Context context) {
        this.context = context;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * Takes what to play next: a play-source answer, read with PlayInfo2.parse (every caller
     * passes isJson true).
     */
    public void setPlayJson(String json, boolean isJson) throws Exception {
        PlayInfo2 info = PlayInfo2.parse(json);
        List<VideoItem> videos = info.getVideos();
        userAgent = info.getUserAgent();
        totalDuration = info.getDuration();
        playListMode = info.isPlayListMode();
        if (videos == null || videos.isEmpty()) {
            throw new IllegalArgumentException("no videos to play");
        }
        items = videos;
    }

    /** Opens the first item and prepares it; the prepared listener then calls start(). */
    public void play() throws IOException {
        preparedNotified = false;
        playWhenReady = false;
        paused = false;
        open(0, -1);
    }

    public void start() {
        paused = false;
        playWhenReady = true;
        if (itemPrepared) {
            player.start();
        }
    }

    public void pause() {
        paused = true;
        playWhenReady = false;
        if (itemPrepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Started and not paused; true too while the next piece is being opened. */
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return itemPrepared ? player.isPlaying() : playWhenReady;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Seeks to ms counted over the whole list, opening the piece holding it when need be. */
    public void seekTo(int ms) {
        if (player == null) {
            return;
        }
        int target = index;
        if (!playListMode) {
            target = 0;
            while (target < items.size() - 1 && ms >= offsetOf(target + 1)) {
                target++;
            }
        }
        int inItem = Math.max(0, ms - offsetOf(target));
        if (target == index) {
            if (itemPrepared) {
                player.seekTo(inItem);
            } else {
                pendingSeek = inItem;
            }
            return;
        }
        playWhenReady = isPlaying();
        try {
            open(target, inItem);
        } catch (IOException e) {
            onItemError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        int inItem = itemPrepared ? player.getCurrentPosition() : Math.max(0, pendingSeek);
        return offsetOf(index) + inItem;
    }

    /** The whole answer's length in ms: the answer's own figure for a list, else the player's. */
    public int getDuration() {
        if (items.size() > 1) {
            return totalDuration > 0 ? totalDuration : offsetOf(items.size());
        }
        return itemPrepared ? player.getDuration() : totalDuration;
    }

    public int getVideoWidth() {
        return itemPrepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return itemPrepared ? player.getVideoHeight() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        itemPrepared = false;
        playWhenReady = false;
    }

    void onItemPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        itemPrepared = true;
        if (pendingSeek >= 0) {
            player.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (!preparedNotified) {
            preparedNotified = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        } else if (playWhenReady) {
            player.start();
        }
    }

    void onItemCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        if (index + 1 < items.size()) {
            Logger.d(TAG, "item " + index + " done, next of " + items.size());
            playWhenReady = true;
            try {
                open(index + 1, -1);
            } catch (IOException e) {
                onItemError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        } else {
            playWhenReady = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    }

    /** Always handled, so MediaPlayer does not follow an error with a completion. */
    boolean onItemError(MediaPlayer mp, int what, int extra) {
        Logger.w(TAG, "error " + what + "/" + extra + " on item " + index);
        playWhenReady = false;
        if (onErrorListener != null) {
            onErrorListener.onError(mp, what, extra);
        }
        return true;
    }

    private void open(int item, int seekMs) throws IOException {
        if (player != null) {
            player.release();
        }
        index = item;
        itemPrepared = false;
        pendingSeek = seekMs;
        player = new MediaPlayer();
        player.setOnPreparedListener(itemListener);
        player.setOnCompletionListener(itemListener);
        player.setOnErrorListener(itemListener);
        player.setOnInfoListener(itemListener);
        player.setOnBufferingUpdateListener(itemListener);
        player.setOnSeekCompleteListener(itemListener);
        if (display != null) {
            player.setDisplay(display);
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        player.setDataSource(context, Uri.parse(items.get(item).getUrl()), headers);
        player.prepareAsync();
    }

    private int offsetOf(int item) {
        double seconds = 0;
        for (int i = 0; i < item; i++) {
            seconds += items.get(i).getDuration();
        }
        return (int) Math.round(seconds * 1000);
    }
}
