/*
 * Hosts a two-page pager, with a map page and a list page behind two tab buttons, and lets the
 * user sort and filter the list through an options menu, two levels of popup windows and a dialog
 * callback. onCreateView wires the pager to TravelPageAdapter, whose pages come from
 * fragmentAtPosition and are cached in fragment_map and fragment_list. The tab listener flips the
 * selected state, toggles the legend and image_chang controls and moves the pager. Every sort
 * choice ends in fragment_list.sortWithOptions. The menu handler checks fragment_list for null
 * first, while the popup and dialog handlers call it directly.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavo.tourkit.dialog.TravelDialogFragment;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import mobi.norvetra.youbei.R;

public class FragmentTravel extends FragmentBase implements TravelDialogFragment.TravelFilterInputListener {

	protected TourKitViewPager pager;
	protected TextView tabButton1;
	protected TextView tabButton2;
	protected TextView sortButton;
	/**
	 * Indexed by pager position, 0 for the map tab and 1 for the list tab; the adapter reads its
	 * page titles from here.
	 */
	protected TextView[] tabButtons;
	protected ImageView legend;
	protected ImageView image_chang;
	protected TravelPageAdapter adapter;
	protected ImageView icon_notification;
	
	/**
	 * Both are created on first request by fragmentAtPosition and reused afterwards; each stays
	 * null until the pager asks for its page.
	 */
	protected FragmentTravelMap fragment_map;
	protected FragmentList fragment_list;

	/**
	 * popupWindow holds the first-level popup from createPw and popupWindoww the type popup from
	 * createPw_type; their touch handlers set them back to null after dismissing.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindoww;
	private LayoutInflater inflater;
	private TravelDialogFragment filterDialog;
	private int tiaojian = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu adds its items to the host's menu, which the sort
		// button opens.
		setHasOptionsMenu(true);
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_travel;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, whatever the requestCode. The returned city_id extra is shown
		// as a toast and stored as the last location city.
		if (resultCode == Activity.RESULT_OK) {

			String city_id = data.getStringExtra("city_id");

			Utils.showToast(getActivity(), city_id);

			TKSharedPrefrencedTool.getInstance(getActivity())
					.setLastLocationCity_id(city_id);
		}
		// Super is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null) {
			setupSearchBar(view, true);

			pager = (TourKitViewPager) view.findViewById(R.id.travel_pager);
			// Uses the child fragment manager because the pages are nested inside this fragment.
			adapter = new TravelPageAdapter(getChildFragmentManager());
			pager.setAdapter(adapter);
			pager.setNoScroll(true);

			tabButton1 = (TextView) view.findViewById(R.id.travel_tab_map_mode);
			tabButton1.setOnClickListener(mClickListener);
			// The map tab starts selected, to match page 0, which the pager shows first.
			tabButton1.setSelected(true);

			tabButton2 = (TextView) view
					.findViewById(R.id.travel_tab_list_mode);
			tabButton2.setOnClickListener(mClickListener);

			// The order matters, because getPageTitle indexes this array by pager position.
			tabButtons = new TextView[2];
			tabButtons[0] = tabButton1;
			tabButtons[1] = tabButton2;

			sortButton = (TextView) view.findViewById(R.id.travel_tab_list_sort);
			image_chang = (ImageView) view.findViewById(R.id.image_chang);

			sortButton.setOnClickListener(mClickListener);

			legend = (ImageView) view
					.findViewById(R.id.travel_tab_map_legend);

			icon_notification = (ImageView) view.findViewById(R.id.id_message_icon);
			icon_notification.setOnClickListener(showMessageListener);
			
			// image_chang opens the first-level filter popup, with the tapped view as its anchor.
			image_chang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    createPw(v);
				}
			});
		}

		return view;
	}

	/**
	 * Opens the notification screen when the message icon is tapped.
	 */
	protected View.OnClickListener showMessageListener = new View.OnClickListener(){
		 @Override
	     public void onClick(View v) {
			 Intent intent =new Intent();
			 intent.setClass(getActivity(), ActivityNotification.class);
			 startActivity(intent);
		 }
	 };
	
	/**
	 * Adds items with ids 2, 3 and 4 in that order; onOptionsItemSelected switches on these same
	 * ids.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, 2, 1, "人气最高");
		menu.add(Menu.NONE, 3, 2, "离我最近");
		menu.add(Menu.NONE, 4, 3, "可团购门票");
	}

	/**
	 * Only id 2 sorts, using SORT_OPTION_DEFAULT; ids 3 and 4 only toast their title, and only
	 * once the list page exists. Returning false lets normal menu processing continue.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			if (fragment_list != null) {
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_DEFAULT);
			}
			Toast.makeText(getActivity(), item.getTitle().toString(),
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			if (fragment_list != null) {
				Toast.makeText(getActivity(), item.getTitle().toString(),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			if (fragment_list != null) {
				Toast.makeText(getActivity(), item.getTitle().toString(),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		return false;
	}

	/**
	 * The sort button opens the host's options menu. The map tab shows the legend and hides
	 * image_chang, and the list tab does the reverse. Both tabs hide sortButton.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.travel_tab_list_sort:
				getActivity().openOptionsMenu();
				break;

			case R.id.travel_tab_map_mode:
				tabButton1.setSelected(true);
				tabButton2.setSelected(false);
				sortButton.setVisibility(View.GONE);
				legend.setVisibility(View.VISIBLE);
				image_chang.setVisibility(View.GONE);
				pager.setCurrentItem(0);
				break;

			case R.id.travel_tab_list_mode:
				tabButton1.setSelected(false);
				tabButton2.setSelected(true);
				pager.setCurrentItem(1);
				sortButton.setVisibility(View.GONE);
				image_chang.setVisibility(View.VISIBLE);
				legend.setVisibility(View.GONE);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * getCount is fixed at 2 to match tabButtons. FragmentPagerAdapter calls getItem only when a
	 * page has no fragment in the manager yet.
	 */
	public class TravelPageAdapter extends FragmentPagerAdapter {

		public TravelPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabButtons[position].getText();
		}

		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentAtPosition(position);
		}

	}

	/**
	 * Runs on every visibility change, but the guide image appears only while the preference
	 * returns true. showMapGuide is called before the image is shown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// 首次进入大地图界面，显示指导界面
		if (isVisibleToUser) {
			if (TKSharedPrefrencedTool.getInstance(getActivity())
					.getShouldShowMapGuide()) {

				TKSharedPrefrencedTool.getInstance(getActivity())
						.showMapGuide();

				final ImageView imageView = (ImageView) getView().findViewById(
						R.id.travel_guide_image);
				imageView.setImageResource(R.drawable.travel_map_guide);
				imageView.setVisibility(View.VISIBLE);
				// The image stays opaque for 3000 ms, then fades to alpha 0 over 300 ms. At about
				// 3.3 s onAnimationEnd sets it to GONE so it stops covering the map.
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setStartOffset(3000);
				animation.setDuration(300);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						imageView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				imageView.setAnimation(animation);
				animation.startNow();
			}
		}
	}

	/**
	 * Position 0 gives the map page and 1 the list page; any other position returns null. The
	 * fields keep the instances, so later calls hand back the same fragments.
	 */
	protected Fragment fragmentAtPosition(int position) {
		Fragment fragment = null;
		if (position == 0) {
			if (fragment_map == null) {
				fragment_map = new FragmentTravelMap();
			}
			fragment = fragment_map;
		} else if (position == 1) {
			if (fragment_list == null) {
				fragment_list = new FragmentList();
			}
			fragment = fragment_list;
		}
		return fragment;
	}

	@Override
	public void onResume() {
		// The search bar is set up again on every resume, before super runs.
		setupSearchBar(getView(), true);
		super.onResume();
	}

	/**
	 * Builds a focusable popup from screen_pop with wrap-content size and anchors it to
	 * image_chang. Touching its root view dismisses it and clears popupWindow; returning false
	 * leaves the touch unconsumed.
	 */
	private void createPw(final View v) {
		inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.screen_pop, null, false);
		LinearLayout lin_distance = (LinearLayout) view
				.findViewById(R.id.lin_distance);
		LinearLayout lin_type = (LinearLayout) view.findViewById(R.id.lin_type);
		LinearLayout lin_discount = (LinearLayout) view
				.findViewById(R.id.lin_discount);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(image_chang);

		popupWindow.showAtLocation(v, Gravity.RIGHT, 10, 20);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if ((popupWindow != null) && (popupWindow.isShowing())) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;
			}
		});

		// The distance row sorts with SORT_OPTION_DEFAULT, the same option as menu id 2. The
		// discount row further down uses SORT_OPTION_COUNT.
		lin_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.showToast(getActivity(), "距离");
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_DEFAULT);
				popupWindow.dismiss();

			}
		});

		lin_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPw_type(v);
				// The second popup is opened first, using the tapped row as its anchor, and this
				// popup is dismissed afterwards.
				popupWindow.dismiss();

			}
		});

		lin_discount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showToast(getActivity(), "优惠活动");
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_COUNT);
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * Second-level popup with the same construction and touch handling as createPw. It maps
	 * lin_ziran, lin_ren and lin_xiu to SORT_OPTION_TYPE_ONE, TWO and THREE, then dismisses
	 * itself.
	 */
	private void createPw_type(final View v) {

		inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.senic_ttype_pop, null,
				false);
		LinearLayout lin_ziran = (LinearLayout) view
				.findViewById(R.id.lin_ziran);
		LinearLayout lin_ren = (LinearLayout) view.findViewById(R.id.lin_ren);
		LinearLayout lin_xiu = (LinearLayout) view.findViewById(R.id.lin_xiu);

		popupWindoww = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindoww.setOutsideTouchable(false);
		popupWindoww.setFocusable(true);
		popupWindoww.showAsDropDown(image_chang);

		popupWindoww.showAtLocation(v, Gravity.RIGHT, 10, 20);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if ((popupWindoww != null) && (popupWindoww.isShowing())) {
					popupWindoww.dismiss();
					popupWindoww = null;
				}

				return false;
			}
		});

		lin_ziran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_TYPE_ONE);
				popupWindoww.dismiss();
			}
		});
		lin_ren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_TYPE_TWO);
				popupWindoww.dismiss();
			}
		});
		lin_xiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment_list
						.sortWithOptions(FragmentList.SORT_OPTION_TYPE_THREE);
				popupWindoww.dismiss();
			}
		});
	}

	/**
	 * Callback from TravelDialogFragment. It uses the same mapping as the type popup: tiaojian 1,
	 * 2 or 3 selects SORT_OPTION_TYPE_ONE, TWO or THREE. For example, 2 sorts by TYPE_TWO. Any
	 * other value only prints. The parameter hides the field of the same name, which this method
	 * leaves unchanged.
	 */
	@Override
	public void onTravelFilterInputComplete(int tiaojian) {
		
		System.out.println("我的ID" + tiaojian);
		
		if (tiaojian == 1) {
			fragment_list.sortWithOptions(FragmentList.SORT_OPTION_TYPE_ONE);
		}else if(tiaojian == 2){
			fragment_list.sortWithOptions(FragmentList.SORT_OPTION_TYPE_TWO);
		}else if(tiaojian == 3){
			fragment_list.sortWithOptions(FragmentList.SORT_OPTION_TYPE_THREE);
		}

	}
}
