/*
 * Shows one row per aspect-ratio code, turning each integer into a display label and marking a
 * single row as selected. Rows are reused through a holder stored in the view's tag, and the check
 * mark follows the list position given at construction, not the ratio value.
 */
package com.calrazo.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrazo.tv.R;

/**
 * 画面比例
 */
public class AspectRatioAdapter extends BaseListAdapter<Integer> {

    private Context context;
    /**
     * List position of the checked row. It is set only in the constructor, so changing the
     * selection needs a new adapter.
     */
    private int selectedIndex = 0;

    public AspectRatioAdapter(Context context, int selectedIndex) {
        super();
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AspectRatioViewHolder holder = null;

        // A new row is inflated once and its child views are cached in the tag holder. Recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new AspectRatioViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.play_menu_episode_list_item_view, null);
            holder.textView = (TextView) convertView.findViewById(R.id.play_menu_episode_list_item_text_view);
            holder.selectedView = (ImageView)convertView.findViewById(R.id.play_menu_episode_list_item_selected_image_view);
            convertView.setTag(holder);
        } else {
            holder = (AspectRatioViewHolder) convertView.getTag();
        }

        int ratio = items.get(position);

        String text = "";

        // Codes map as 1 → full screen, 2 → "4:3", 3 → "16:9". Any other value, such as 0 or 4,
        // falls through to the original-ratio label.
        if (ratio == 1) {
            text = "全屏";
        } else if (ratio == 2) {
            text = "4:3";
        } else if (ratio == 3) {
            text = "16:9";
        } else {
            text = "原始比例";
        }

        holder.textView.setText(text);

        // INVISIBLE rather than GONE keeps the icon's space, so the label stays aligned on every
        // row.
        if(selectedIndex == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
