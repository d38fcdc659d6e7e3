/*
 * Hosts two tabbed pages for a scenic spot, travel notes and comments, in a TourKitViewPager. The
 * two TextView tabs set their own selected state and switch the page. SpotPageAdapter builds each
 * page lazily through fragmentAtPosition, which keeps both fragments in fields so an incoming
 * result can refresh them.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

public class ActivitySpotNoteComment extends FragmentActivity {

	public static final String EXTRA_SCENIC_ID = "id";
	
    protected TourKitViewPager pager;
    protected SpotPageAdapter adapter;
    protected TextView tabButton1;
    protected TextView tabButton2;
    protected TextView[] tabButtons;

    protected FragmentTravelNoteList fragment_notes;
    protected FragmentCommentList fragment_comments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_note_comment);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Any OK result, whatever its request code, refreshes whichever list fragments have been
		// created.
		if (resultCode == Activity.RESULT_OK) {
			if (fragment_notes != null) {
				fragment_notes.notifyDataChanged();
			}
			if (fragment_comments != null) {
				fragment_comments.notifyDataChanged();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init() {
		
		findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		pager = (TourKitViewPager) findViewById(R.id.spot_pager);
		adapter = new SpotPageAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Tab clicks switch pages through setCurrentItem.
		pager.setNoScroll(true);

		tabButton1 = (TextView) findViewById(R.id.spot_travel_note_tab);
		tabButton1.setOnClickListener(mClickListener);
		// The notes tab starts selected, matching page 0.
		tabButton1.setSelected(true);
		tabButton2 = (TextView) findViewById(R.id.spot_comment_tab);
		tabButton2.setOnClickListener(mClickListener);
		
		tabButtons = new TextView[]{
				tabButton1, tabButton2
		};
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.spot_travel_note_tab:
				tabButton1.setSelected(true);
				tabButton2.setSelected(false);
				pager.setCurrentItem(0);
				break;
			case R.id.spot_comment_tab:
				tabButton1.setSelected(false);
				tabButton2.setSelected(true);
				pager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
	
	public class SpotPageAdapter extends FragmentPagerAdapter {

		public SpotPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page titles come from the tab labels: index 0 is notes and index 1 is comments.
			return tabButtons[position].getText();
		}

		@Override
		public int getCount() {
			// Exactly two pages, matching the two branches of fragmentAtPosition.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentAtPosition(position);
		}
	}
    /**
     * Creates each fragment once and then reuses it. Only the comments page receives scenic_id,
     * taken from the EXTRA_SCENIC_ID extra. Any other position returns null.
     */
    protected Fragment fragmentAtPosition(int position) {
    	Fragment fragment = null;
    	if (position == 0) {
	  	   if (fragment_notes == null) {
	  		 fragment_notes = new FragmentTravelNoteList();
	  	   }
	  	   fragment = fragment_notes;
    	}
    	else if (position == 1) {
  	   		if (fragment_comments == null) {
  	   			fragment_comments = new FragmentCommentList();
  	   			
  	   			Bundle bundle = new Bundle();
  	   			bundle.putString("scenic_id",getIntent().getStringExtra(EXTRA_SCENIC_ID));
  	   			fragment_comments.setArguments(bundle);
  	   		}
  	   		fragment = fragment_comments;
  	   	}
    	
       	return fragment;
    }

}
