/*
 * Shows the issues of a variety show as text cells, each holding its item's name. Cells are
 * inflated from detail_variety_list_item_view and recycled through a VarietyViewHolder kept as the
 * tag.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.model.VarietyListItem;

/**
 * 综艺期数
 */
public class VarietyAdapter extends BaseListAdapter<VarietyListItem> {

    /**
     * Used only to inflate the cell layouts.
     */
    private Context context;

    /**
     * Each cell takes the grid's column width, so long issue names wrap inside it.
     */
    public VarietyAdapter(Context context, GridView gridView) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VarietyViewHolder holder = null;

        if (convertView == null) {
            holder = new VarietyViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.detail_variety_list_item_view, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.detail_variety_list_item_text_view);
            convertView.setTag(holder);
        } else {
            holder = (VarietyViewHolder) convertView.getTag();
        }

        // The name is set on every call, so a recycled cell never keeps the previous issue's text.
        holder.nameView.setText(items.get(position).getName());
        return convertView;
    }
}
