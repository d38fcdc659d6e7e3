/*
 * Base fragment that wraps a subclass-chosen layout in a full-size FrameLayout and offers shared
 * helpers. Helpers read scenic data from TourKitApplication, fill icon-and-text rows, and wire a
 * search bar. One click listener on the search bar dispatches by view id, either to start the
 * search screen or to the changeCity hook.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.model.SenicRegions;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import mobi.norvetra.youbei.R;

public class FragmentBase extends Fragment {

	/**
	 * Request code used when starting ActivitySearchSpots, so a subclass can tell that result
	 * apart in onActivityResult.
	 */
	protected int REQUEST_CODE_SEARCH = 200;
	protected int REQUEST_CODE_CHANGE_CITY = 201;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and then added to this FrameLayout, which fills
		// whatever container it is placed in.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		// Subclasses must override layoutResId; the base value 0 is not a layout id and cannot be
		// inflated.
		int resId = layoutResId();
		View v = inflater.inflate(resId, null);
		fl.addView(v);
		return fl;
	}

	/**
	 * Needs the fragment to be attached, because it goes through getActivity() and casts the
	 * application to TourKitApplication.
	 */
	public SenicRegions getTravelData() {
		TourKitApplication mApp = (TourKitApplication) getActivity()
				.getApplication();
		return mApp.mSenicRegions;
	}

	public SenicRegion getSenicRegionById(String id) {
		TourKitApplication mApp = (TourKitApplication) getActivity()
				.getApplication();
		// Looks up the region by id with an empty string as the second argument.
		return mApp.getSenicRegionById(id, "");
	}

	protected int layoutResId() {
		return 0;
	}

	/**
	 * icon and text are resource ids. An icon of 0 hides the image instead of loading it, while
	 * text must be a valid string resource.
	 */
	protected void SetItemView(View v, int icon, int text) {
		ImageView icon_image = (ImageView) v.findViewById(R.id.id_item_icon);
		if (icon == 0) {
			icon_image.setVisibility(View.GONE);
		} else {
			icon_image.setImageResource(icon);
		}

		TextView text_view = (TextView) v.findViewById(R.id.id_item_text);
		text_view.setText(text);
	}

	/**
	 * The search box and the city label share searchSpotsListener, which tells them apart by view
	 * id.
	 */
	protected void setupSearchBar(View top_panel, boolean search) {
		View layout = top_panel.findViewById(R.id.id_search_layout);
		layout.setOnClickListener(searchSpotsListener);

		TextView id_search_city = (TextView) top_panel
				.findViewById(R.id.id_search_city);
		id_search_city.setVisibility(View.VISIBLE);
		id_search_city.setOnClickListener(searchSpotsListener);
		TKSharedPrefrencedTool tkSharedPrefrencedTool = TKSharedPrefrencedTool
				.getInstance(getActivity());
		// The label shows the last stored location city, not a city chosen in this fragment.
		String city= tkSharedPrefrencedTool.getLastLocationCity();
		id_search_city.setText(city);
	}

	/**
	 * Empty hook, so tapping the city label does nothing unless a subclass overrides it.
	 */
	protected void changeCity() {
	}

	protected void searchSpots() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivitySearchSpots.class);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}

	protected View.OnClickListener searchSpotsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks from views with any other id fall through and do nothing.
			switch (v.getId()) {
			case R.id.id_search_layout:
				searchSpots();
				break;
			case R.id.id_search_city:
				changeCity();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
