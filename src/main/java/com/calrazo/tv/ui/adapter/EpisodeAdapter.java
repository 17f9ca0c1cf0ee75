/*
 * Feeds two lists from one adapter, and each row's item type picks its layout. Integer items give
 * play-menu rows labelled 第N集, with a check mark on the selectedPosition row. EpisodeVideo items
 * give detail-grid cells that show the episode number, dimmed when disabled, with a now-playing
 * icon and a new badge. Each path keeps its own view holder as the row's tag.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.model.EpisodeVideo;

/**
 * 剧集：详情页表格的 EpisodeVideo，或播放菜单里的集号 Integer
 */
public class EpisodeAdapter extends BaseListAdapter<Object> {

    private Context context;
    private Integer selectedPosition;
    /**
     * This is an episode number, not a row index; it starts at 0, so no cell gets the icon until
     * it is set, unless an episode is numbered 0.
     */
    private int playingEpisode = 0;

    /**
     * selectedPosition marks one row of the player menu; null for the detail grid.
     */
    public EpisodeAdapter(Context context, Integer selectedPosition) {
        super();
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    /**
     * The grid cell of this episode carries the now-playing icon.
     */
    public void setPlayingEpisode(int episode) {
        this.playingEpisode = episode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        // Any item that is not an Integer is cast to EpisodeVideo.
        if (item instanceof Integer) {
            return getNumberView(position, (Integer) item, convertView);
        }
        return getEpisodeView((EpisodeVideo) item, convertView);
    }

    private View getNumberView(int position, int number, View convertView) {
        AspectRatioViewHolder holder = null;
        if (convertView == null) {
            holder = new AspectRatioViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.play_menu_episode_list_item_view, null);
            holder.textView = (TextView) convertView.findViewById(R.id.play_menu_episode_list_item_text_view);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.play_menu_episode_list_item_selected_image_view);
            convertView.setTag(holder);
        } else {
            holder = (AspectRatioViewHolder) convertView.getTag();
        }
        // For example, the number 12 is shown as 第12集.
        holder.textView.setText("第" + number + "集");
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned between
            // rows.
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private View getEpisodeView(EpisodeVideo video, View convertView) {
        EpisodeViewHolder holder = null;
        if (convertView == null) {
            holder = new EpisodeViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.detail_episode_list_item_view, null);
            holder.textView = (TextView) convertView.findViewById(R.id.detail_episode_list_item_text_view);
            holder.newView = (ImageView) convertView.findViewById(R.id.detail_episode_list_item_new_image_view);
            convertView.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
        }
        // The label is the episode's own number, not its row position.
        holder.textView.setText(String.valueOf(video.getEpisode()));
        // Lost episodes stay listed but dimmed; the click listener ignores them.
        holder.textView.setTextColor(context.getResources().getColor(
                video.isEnable() ? android.R.color.white : R.color.transparent30_white));
        // The icon goes to the right of the text; passing 0 clears any icon left over from a
        // recycled cell.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                video.getEpisode() == playingEpisode ? R.drawable.current_play_selector : 0, 0);
        // GONE drops the badge's space when the episode is not new.
        holder.newView.setVisibility(video.isNew() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
