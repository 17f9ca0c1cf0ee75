/*
 * Decides at dismiss time: only a player still paused is resumed, through hideAllAndNotify, the
 * same path the play/pause button uses.
 */
package com.calrazo.tv.player;

import android.content.DialogInterface;

/**
 * 菜单关闭：菜单打开时暂停的播放继续；换源或换集后新的播放器尚未暂停，不受影响
 */
class MenuDismissListener implements DialogInterface.OnDismissListener {

    final PlayerView view;

    MenuDismissListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (view.mediaPlayer.isPaused()) {
            view.hideAllAndNotify();
        }
    }
}
