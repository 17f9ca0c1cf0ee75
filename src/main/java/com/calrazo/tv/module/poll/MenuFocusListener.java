package com.calrazo.tv.module.poll;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 菜单“查看详情”一栏获得焦点时收起右侧的列表
 */
class MenuFocusListener implements View.OnFocusChangeListener {

    private final ListView shown;
    private final ImageView arrowDownImage;
    private final ImageView arrowUpImage;
    private final ListView[] others;

    MenuFocusListener(PollPlayActivity activity, ImageView arrowDownImage, ImageView arrowUpImage, ListView proportionListView) {
        this(null, arrowDownImage, arrowUpImage, activity.sourceListView, proportionListView);
    }

    /**
     * On focus shows one list of the menu (or none) and hides the others; the arrows follow the
     * shown list.
     */
    MenuFocusListener(ListView shown, ImageView arrowDownImage, ImageView arrowUpImage, ListView... others) {
        this.shown = shown;
        this.arrowDownImage = arrowDownImage;
        this.arrowUpImage = arrowUpImage;
        this.others = others;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        for (ListView other : others) {
            other.setVisibility(View.GONE);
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
