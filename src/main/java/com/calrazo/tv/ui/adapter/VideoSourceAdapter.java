/*
 * Binds video sources to rows that show a site icon, a name and an empty definition text. The row
 * whose list position equals the constructor's index gets a visible check mark. Inflated rows are
 * reused via a VideoSourceViewHolder kept in the view tag.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.module.poll.model.LBSite;
import com.calrazo.tv.utils.IconUtils;

/**
 * 视频源
 */
public class VideoSourceAdapter extends BaseListAdapter<LBSite> {

    private Context context;
    /**
     * List position of the checked row. Only the constructor sets it.
     */
    private int selectedIndex = 0;

    public VideoSourceAdapter(Context context, int selectedIndex) {
        super();
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSourceViewHolder holder = null;

        if (convertView == null) {
            holder = new VideoSourceViewHolder();
            // Inflating with a null parent means layout params declared on the item's root element
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.menu_video_source_list_item_view, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.detail_video_source_list_item_image_view);
            holder.sourceNameView = (TextView) convertView.findViewById(R.id.detail_video_source_list_item_source_text_view);
            holder.definitionView = (TextView) convertView.findViewById(R.id.detail_video_source_list_item_definition_text_view);
            holder.selectedView = (ImageView)convertView.findViewById(R.id.detail_video_source_list_item_selected_image_view);
            convertView.setTag(holder);
        } else {
            holder = (VideoSourceViewHolder) convertView.getTag();
        }

        LBSite item = items.get(position);

        // A null entry leaves the logo and texts as they were, so a recycled row keeps its
        // previous source's content. Only the check mark is refreshed.
        if (item != null) {
            // IconUtils picks a drawable resource from the site value.
            holder.logoView.setImageResource(IconUtils.getChannelIcon(item.getSite()));
            holder.sourceNameView.setText(item.getName());
            // Cleared on every bind so a recycled row never carries over definition text.
            holder.definitionView.setText("");
        }

        if(selectedIndex == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
