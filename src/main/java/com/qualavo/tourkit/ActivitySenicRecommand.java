/*
 * Hosts three pages for one scenic spot in a paging view: the scenic recommendation, specialties
 * and a picture gallery. onCreate reads the spot id and name from the intent, then init wires a
 * back button and three tab buttons. Each tab button moves the pager to its page and marks only
 * itself selected. The adapter builds each page fragment once, on demand.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.qualavo.tourkit.model.Recommend;

import mobi.norvetra.youbei.R;

public class ActivitySenicRecommand extends FragmentActivity {
	
	/**
	 * Loaded from the spot id in onCreate, before init runs.
	 */
	protected Recommend senic_recommend;
	protected Fragment fragment_recomand_scenic,fragment_recommand_spacialty,fragment_picture_gallery;
	protected View btn_scenic,btn_spacialty,btn_gallery;
	protected TourKitViewPager pager;
	protected TourPagerAdapter adapter;
	private String senic_id;
	private String name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_senic_recommand);
		Intent intent = getIntent();
		// The caller must pass the spot under the key id and its title under the key name. Both
		// values are handed on to the page fragments.
		this.senic_id = intent.getStringExtra("id");
		this.name = intent.getStringExtra("name");
		senic_recommend= Recommend.load(senic_id);		
		init();
	}
	private void init() {
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySenicRecommand.this.finish();
			}
		});
		btn_scenic = (View) findViewById(R.id.id_btn_scenic);
		btn_scenic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks can only happen after init has assigned pager further down, so this
				// forward reference is already filled when it runs.
				pager.setCurrentItem(0);
				btn_scenic.setSelected(true);
				btn_spacialty.setSelected(false);
				btn_gallery.setSelected(false);
			}
		});
		btn_spacialty = (View) findViewById(R.id.id_btn_spacialty);
		btn_spacialty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page index 1 is the specialty fragment in fragmentAtPosition. The three selected
				// flags are always set together so that exactly one tab shows as selected.
				pager.setCurrentItem(1);
				btn_scenic.setSelected(false);
				btn_spacialty.setSelected(true);
				btn_gallery.setSelected(false);
			}
		});
		btn_gallery = findViewById(R.id.id_btn_gallery);
		btn_gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page index 2 is the gallery fragment, matching the last branch of
				// fragmentAtPosition.
				pager.setCurrentItem(2);
				btn_scenic.setSelected(false);
				btn_spacialty.setSelected(false);
				btn_gallery.setSelected(true);
			}
		});
		pager = (TourKitViewPager) findViewById(R.id.pager);
		adapter = new TourPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setNoScroll(true);
		// Marks the first tab as selected to match the pager's starting page, 0.
		btn_scenic.setSelected(true);
	}
	public class TourPagerAdapter extends FragmentPagerAdapter{
		public TourPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		@Override
		public int getCount() {
			// Must equal the three positions handled in fragmentAtPosition and the three tab
			// buttons.
			return 3;
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentAtPosition(position);
		}
	}
	/**
	 * Each fragment is created on its first request and kept in a field, so later calls for the
	 * same position return the same instance. A position outside 0 to 2 returns null, and getCount
	 * keeps the adapter from asking for one.
	 */
	protected Fragment fragmentAtPosition(int position) {
		Fragment fragment = null;
		if (position == 0) {
			if (fragment_recomand_scenic == null)
				fragment_recomand_scenic = new FragmentRecomandScenic(senic_id,name);
			fragment = fragment_recomand_scenic;
		} else if (position == 1) {
			if (fragment_recommand_spacialty == null)
				fragment_recommand_spacialty = new FragmentRecommendSpacialty(senic_id);
			fragment = fragment_recommand_spacialty;
		} else if (position == 2) {
			if (fragment_picture_gallery == null)
				fragment_picture_gallery = new FragmentPictureGallery(senic_id);
			fragment = fragment_picture_gallery;
		}
		return fragment;
	}
}
