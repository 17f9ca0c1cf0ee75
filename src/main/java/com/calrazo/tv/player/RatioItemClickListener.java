/*
 * Handles a ratio choice while keeping the menu open. It stores the position in playInfo,
 * refreshes the title text and rebuilds the list adapter with the same items so the new position
 * is checked, then notifies the listener.
 */
package com.calrazo.tv.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrazo.tv.ui.adapter.AspectRatioAdapter;

/**
 * 菜单中选择画面比例：记入 playInfo 并应用，菜单保持打开，标题与勾选随之更新
 */
class RatioItemClickListener implements AdapterView.OnItemClickListener {

    final PlayerView view;
    private final TextView textView;

    RatioItemClickListener(PlayerView view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        view.playInfo.setPlayVideoRadio(position);
        textView.setText(view.getRatioText());
        // The adapter's check mark is fixed when it is made, so a new one marks the choice.
        ListView listView = (ListView) parent;
        AspectRatioAdapter adapter = new AspectRatioAdapter(view.activity, position);
        adapter.setData(((AspectRatioAdapter) listView.getAdapter()).getItems());
        listView.setAdapter(adapter);
        // Puts the selection on the chosen row after the adapter swap.
        listView.setSelection(position);
        // Called last, as the contract says playInfo already holds the new ratio.
        view.listener.onRatioSelected(position);
    }
}
