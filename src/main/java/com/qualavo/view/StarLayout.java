/*
 * Shows a row of tappable star images and records a 1-based rating. Tapping a star, or calling
 * setCurrentLevel, selects every star up to that level. setStarCount rebuilds the row and drops
 * the old listeners and views, but it does not reset star_level.
 */
package com.qualavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class StarLayout extends LinearLayout {

    /**
     * Number of stars currently built; the constructor builds five.
     */
    private int start_count = 5;
    /**
     * Starts at 5 while no star is selected yet, so getStars reports 5 until a level is set.
     */
    private int star_level = 5;
    private List<View> view_list = new ArrayList<View>();

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStarCount(start_count);
    }

    public int getStars() {
        return star_level;
    }

    public void setStarCount(int count) {
        setStarCount(count, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setStarCount(int count, int star_len) {
        removeAllViews();
        view_list.clear();
        start_count = count;
        for (int i = 0; i < count; i++) {
            ImageView imageview = new ImageView(getContext());
            imageview.setImageResource(R.drawable.icon_star_background);
            // The 1-based tag is the level that a click on this star applies.
            imageview.setTag(i + 1);

            // 设置点击事件
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int level = (Integer) v.getTag();
                    setCurrentLevel(level);
                }
            });
            // star_len is used for both dimensions, so each star is square or wrap-content in both
            // directions.
            LayoutParams lParams = new LayoutParams(star_len, star_len);
            imageview.setLayoutParams(lParams);
            view_list.add(imageview);
            addView(imageview);
        }
    }

    public void setCurrentLevel(int level) {
        star_level = level;
        for (int i = 0; i < view_list.size(); i++) {
            View view = view_list.get(i);
            // Example: level 3 with five stars selects indexes 0 to 2. Level 0 selects none.
            view.setSelected(i + 1 <= star_level);
        }
    }
}
