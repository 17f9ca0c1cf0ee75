/*
 * Shows similar titles as poster cells in a grid, each with a cover loaded through ImageUtils, a
 * title and a score. The poster height follows the grid's column width once the grid has a
 * positive one.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.model.VideoDetailData;
import com.calrazo.tv.utils.ImageUtils;

/**
 * 相似影片
 */
public class MovieAdapter extends BaseListAdapter<VideoDetailData> {

    private Context context;
    /**
     * Read for its column width on every getView call.
     */
    private GridView gridView;

    /**
     * The grid's column width sizes each poster.
     */
    public MovieAdapter(Context context, GridView gridView) {
        super();
        this.context = context;
        this.gridView = gridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieViewHolder holder = null;

        if (convertView == null) {
            holder = new MovieViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.detail_movie_list_item_view, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.detail_movie_list_item_image_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.detail_movie_list_item_title_text_view);
            holder.scoreView = (TextView) convertView.findViewById(R.id.detail_movie_list_item_score_text_view);
            convertView.setTag(holder);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }

        // Vertical posters are 3:4; before the grid is measured the layout's height stands.
        if (gridView.getColumnWidth() > 0) {
            // For example, a 240 px column gives 240 * 4 / 3 = 320 px; integer division drops the
            // fraction, so a 250 px column gives 333.
            holder.coverView.getLayoutParams().height = gridView.getColumnWidth() * 4 / 3;
        }

        VideoDetailData item = items.get(position);
        // The default vertical logo shows while loading, for an empty address and on failure.
        ImageUtils.loadImage(item.getCover(), holder.coverView, R.drawable.defalut_vertical_logo);
        holder.titleView.setText(item.getTitle());
        // The value from getScore is set as the text unchanged, with no formatting here.
        holder.scoreView.setText(item.getScore());
        return convertView;
    }
}
