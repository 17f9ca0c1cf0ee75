/*
 * Reacts to every volume bar change: a user drag sets the music stream volume, and any change,
 * including one made from code, updates the icon and restarts the bar's hide timer.
 */
package com.calrazo.tv.player;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.calrazo.tv.R;

/**
 * 音量条变化：用户拖动时设置音量，图标随静音切换，3 秒无变化后隐藏音量条
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PlayerView view;

    VolumeSeekListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            AudioManager audioManager = (AudioManager) view.activity.getSystemService(Context.AUDIO_SERVICE);
            // Flags 0 sets the level without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
        view.volumeIconText.setBackgroundResource(progress == 0 ? R.drawable.volume_silence_icon : R.drawable.volume_icon);
        // Removing the pending hide first means only the last change counts: changes at 0 s and 2
        // s hide the bar at 5 s.
        view.uiHandler.removeCallbacks(view.hideVolumeTask);
        view.uiHandler.postDelayed(view.hideVolumeTask, 3000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
