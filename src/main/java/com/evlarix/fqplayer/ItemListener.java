/*
 * Forwards each MediaPlayer event: prepared, completion and error go to GMediaPlayer's item
 * handlers, while info, buffering and seek go to the listeners held on GMediaPlayer. Those
 * listener fields are read at each event, so a listener set or cleared later takes effect at once.
 */
package com.evlarix.fqplayer;

import android.media.MediaPlayer;

/**
 * Hears the MediaPlayer of the item being played and hands each event to GMediaPlayer, which
 * moves through the playlist and tells its callers.
 */
class ItemListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    final GMediaPlayer player;

    ItemListener(GMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.onItemPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.onItemCompletion(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The result tells MediaPlayer whether the error was handled; false makes it go on to call
        // onCompletion.
        return player.onItemError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // With no info listener set this answers false, meaning not handled.
        return player.onInfoListener != null && player.onInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (player.onBufferingUpdateListener != null) {
            player.onBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (player.onSeekCompleteListener != null) {
            player.onSeekCompleteListener.onSeekComplete(mp);
        }
    }
}
