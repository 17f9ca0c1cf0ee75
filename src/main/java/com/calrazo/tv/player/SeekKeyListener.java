package com.calrazo.tv.player;

import android.view.KeyEvent;
import android.view.View;

/**
 * 进度条获得焦点后的左右键：按下时进度条自己按 15 秒移动，松开时跳到进度条的位置
 */
class SeekKeyListener implements View.OnKeyListener {

    final PlayerView view;

    /** Set by a press this bar received, so the release of the key that focused it does not seek. */
    private boolean moved = false;

    SeekKeyListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            moved = true;
            view.setSeeking(true);
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                view.showForwardState();
            } else {
                view.showRewindState();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && moved) {
            moved = false;
            view.onSeekTo(view.progressSeekBar.getProgress());
            view.setSeeking(false);
            view.showControls();
        }
        // The bar's own key handling moves the progress.
        return false;
    }
}
