/*
 * Shows each channel row of a cursor as one poll_channel_item view. The adapter starts with no
 * cursor; the list stays empty until a cursor is supplied, and each bindView fills three text
 * fields from fixed column positions.
 */
package com.calrazo.tv.module.poll;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrazo.tv.R;

/**
 * 频道列表: 频道号、频道名与正在播出的节目(列顺序见 PollPlayActivity.projection)
 */
class ChannelAdapter extends CursorAdapter {

    ChannelAdapter(Context context) {
        // No cursor and flags 0: the adapter neither requeries nor watches for content changes on
        // its own.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.poll_channel_item, parent, false);
    }

    /**
     * Columns 2, 3 and 5 are read by position, so the projection order must not change; as with
     * any CursorAdapter, the cursor also needs an _id column.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.channel_item_id_tv)).setText(cursor.getString(2));
        ((TextView) view.findViewById(R.id.channel_item_name_tv)).setText(cursor.getString(3));
        ((TextView) view.findViewById(R.id.channel_item_epg_tv)).setText(cursor.getString(5));
    }
}
