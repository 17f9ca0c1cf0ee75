/*
 * Loads the channel cursor, but before every background query it replaces the selection arguments
 * with the current time from the activity's pollManager. Every load, including reloads triggered
 * by content changes, therefore queries against the time at that moment.
 */
package com.calrazo.tv.module.poll;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * 频道列表的 loader; 每次加载(包括节目单更新后的重新加载)都以服务器当前时间查询正在播出的节目
 */
class ChannelCursorLoader extends CursorLoader {

    /**
     * Kept so that pollManager can be read each time a load runs.
     */
    private final PollPlayActivity activity;

    ChannelCursorLoader(Context context, PollPlayActivity activity, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.activity = activity;
    }

    @Override
    public Cursor loadInBackground() {
        // Replaces any selectionArgs passed to the constructor with this single value, so the
        // selection must use exactly one placeholder.
        setSelectionArgs(new String[]{String.valueOf(activity.pollManager.getCurrentTime())});
        return super.loadInBackground();
    }
}
