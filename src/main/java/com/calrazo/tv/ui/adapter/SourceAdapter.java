/*
 * Lists play sources, and each row shows the site's channel icon, the source name, its definition
 * text and, on one row, a check mark. The marked row is fixed when the adapter is built, because
 * the field is private and only the constructor sets it.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.model.DetailVideoSource;
import com.calrazo.tv.utils.IconUtils;

/**
 * 详情页与播放菜单的播放源（站点与清晰度）
 */
public class SourceAdapter extends BaseListAdapter<DetailVideoSource> {

    private Context context;
    /**
     * Compared with each row's position; a value outside the list marks no row.
     */
    private int selectedPosition = 0;

    /**
     * selectedPosition is the row that shows the check mark.
     */
    public SourceAdapter(Context context, int selectedPosition) {
        super();
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSourceViewHolder holder = null;

        if (convertView == null) {
            holder = new VideoSourceViewHolder();
            // Inflated without a parent; the holder is stored as the tag so recycled rows skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.menu_video_source_list_item_view, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.detail_video_source_list_item_image_view);
            holder.sourceNameView = (TextView) convertView.findViewById(R.id.detail_video_source_list_item_source_text_view);
            holder.definitionView = (TextView) convertView.findViewById(R.id.detail_video_source_list_item_definition_text_view);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.detail_video_source_list_item_selected_image_view);
            convertView.setTag(holder);
        } else {
            holder = (VideoSourceViewHolder) convertView.getTag();
        }

        DetailVideoSource item = items.get(position);
        // The site value picks the icon through IconUtils.getChannelIcon.
        holder.logoView.setImageResource(IconUtils.getChannelIcon(item.getSite()));
        holder.sourceNameView.setText(item.getName());
        // getQname fills the definition view shown beside the source name.
        holder.definitionView.setText(item.getQname());

        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so names line up whether or not a row is marked.
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
