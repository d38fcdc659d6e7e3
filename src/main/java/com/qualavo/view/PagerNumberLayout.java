/*
 * Builds a row of one indicator image per page and marks the current page through each image's
 * selected state. setPagerCount rebuilds the row, and setCurrentPager selects only the view whose
 * index matches.
 */
package com.qualavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class PagerNumberLayout extends LinearLayout {

    /**
     * Holds the same views that were added as children, in order, so an index here is a page
     * number.
     */
    private List<View> view_list = new ArrayList<View>();

    public PagerNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerCount(int count) {
        removeAllViews();
        view_list.clear();
        for (int i = 0; i < count; i++) {
            ImageView imageview = new ImageView(getContext());
            imageview.setImageResource(R.drawable.icon_pager_background);
            view_list.add(imageview);
            addView(imageview);
        }
    }

    public void setCurrentPager(int position) {
        for (int i = 0; i < view_list.size(); i++) {
            View view = view_list.get(i);
            // A position outside the range selects no indicator.
            view.setSelected(i == position);
        }
    }
}
