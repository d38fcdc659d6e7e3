/*
 * Main screen with four tabs: a pager holds the four fragments, and a row of tab views built from
 * parallel text and icon arrays switches pages on tap. Selection flows both ways: a tab tap sets
 * the pager item, and the page-change listener marks the matching tab selected, which drives the
 * text color state. TAB_TEXTS, TAB_ICONS and the getItem switch must keep the same length and
 * order.
 */
package com.qualavo.tourkit;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

/**
 * 启动页：首页、旅行、发现、我的四个标签
 */
public class ActivityMain extends FragmentActivity {
	/**
	 * TAB_TEXTS and TAB_ICONS are indexed together; tab i shows both entries and selects page i.
	 */
	private static final int[] TAB_TEXTS = { R.string.tab_text_home, R.string.tab_text_travel,
			R.string.tab_text_find, R.string.tab_text_me };
	private static final int[] TAB_ICONS = { R.drawable.btn_home_background, R.drawable.btn_travel_background,
			R.drawable.btn_find_background, R.drawable.btn_me_background };
	private TourKitViewPager pager;
	private LinearLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pager = (TourKitViewPager) findViewById(R.id.pager);
		pager.setNoScroll(true);
		// A limit of length minus one, here 3, keeps every one of the four fragments alive, so
		// switching tabs does not recreate them.
		pager.setOffscreenPageLimit(TAB_TEXTS.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new FragmentHome();
				case 1:
					return new FragmentTravel();
				case 2:
					return new FragmentFind();
				// default covers position 3; getCount keeps positions in 0 to 3.
				default:
					return new FragmentMe();
				}
			}

			@Override
			public int getCount() {
				return TAB_TEXTS.length;
			}
		});
		// Keeps the tab row in step with the page, including changes made by setCurrentItem from a
		// tab tap.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});

		tabs = (LinearLayout) findViewById(R.id.tabs);
		// The first matching state wins: selected views get the pressed color, and the empty state
		// set matches everything else, so the order of the two entries matters.
		ColorStateList textColor = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { getResources().getColor(R.color.tab_btn_pressed), getResources().getColor(R.color.tab_btn_normal) });
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			// Inflated with attachToRoot false so layout params come from tabs, and added
			// explicitly after it is set up.
			View tab = LayoutInflater.from(this).inflate(R.layout.tabbar_item, tabs, false);
			((ImageView) tab.findViewById(R.id.id_tabbar_icon)).setImageResource(TAB_ICONS[i]);
			TextView text = (TextView) tab.findViewById(R.id.id_tabbar_text);
			text.setText(TAB_TEXTS[i]);
			text.setTextColor(textColor);
			// Copied into a final local because the anonymous listener cannot capture the loop
			// variable, which keeps changing.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// false switches the page without the slide animation.
					pager.setCurrentItem(position, false);
				}
			});
			tabs.addView(tab);
		}
		// The listener was added after the adapter, so the starting page's tab is marked here.
		markTab(pager.getCurrentItem());
	}

	private void markTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Exactly one tab ends up selected when position is in range; an out-of-range position
			// clears all of them.
			tabs.getChildAt(i).setSelected(i == position);
		}
	}
}
