package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“查看详情”一栏获得焦点时收起右侧的列表
 */
class MenuFocusListener implements View.OnFocusChangeListener {

    private final PollPlayActivity activity;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;
    private final ListView proportionListView;

    MenuFocusListener(PollPlayActivity activity, ImageView arrowDownImage, ImageView arrowUpImage, ListView proportionListView) {
        this.activity = activity;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
        this.proportionListView = proportionListView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showList(null, arrowDownImage, arrowUpImage, activity.sourceListView, proportionListView);
        }
    }

    /**
     * Shows one list of the menu (or none) and hides the others; the arrows follow the shown list.
     */
    static void showList(ListView shown, ImageView arrowDownImage, ImageView arrowUpImage, ListView... others) {
        for (ListView other : others) {
            if (other != null && other != shown) {
                other.setVisibility(View.GONE);
            }
        }
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
            updateArrows(shown, arrowDownImage, arrowUpImage);
        } else {
            arrowUpImage.setVisibility(View.INVISIBLE);
            arrowDownImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Up shows when rows lie above the first visible one, down when rows lie below the last.
     */
    static void updateArrows(ListView list, ImageView arrowDownImage, ImageView arrowUpImage) {
        int count = list.getCount();
        int last = list.getLastVisiblePosition();
        arrowUpImage.setVisibility(list.getFirstVisiblePosition() > 0 ? View.VISIBLE : View.INVISIBLE);
        arrowDownImage.setVisibility(last >= 0 && last < count - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
