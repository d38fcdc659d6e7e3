/*
 * Runs a discovery screen with three parts: a map of nearby users, three fixed slots for
 * recommended entries, and a horizontal list of recommended travel notes. onCreateView binds the
 * views, starts the location client and sends three GET requests. Their callbacks fill the shared
 * fields nearbylist, list and list_travels, which the marker and click listeners read later. The
 * first location fix centres the map and posts the user's position. Tapping a map marker fades in
 * a user popover, and tapping the popover opens that user's detail screen. The slot and note
 * requests store their raw JSON and reuse it when a later request fails.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.qualavo.httpbean.Nearbybean;
import com.qualavo.httpbean.PositionSave;
import com.qualavo.httpbean.Recommendtravelbean;
import com.qualavo.httpbean.YouListbean;
import com.qualavo.tourkit.adapter.TravelNoteAdapter;
import com.qualavo.tourkit.model.TourDate;
import com.qualavo.tourkit.model.User;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;

/**
 * The layout comes from layoutResId. All view setup depends on the base class's onCreateView
 * returning a non-null view.
 */
public class FragmentFind extends FragmentBase {
	private String add;
	/**
	 * The popover's child views are looked up once and filled per user by setupPopupViewWithUser.
	 * Its click handler is replaced on each show.
	 */
	private View mUserPopover;
	/**
	 * The fade animations run on this view, and its visibility switches between VISIBLE and GONE.
	 * A tap on it hides the popover.
	 */
	private View mUserPopoverBackground;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	protected UiSettings mUiSettings;
	private HorizontalListView mTravelNoteList;
	private TravelNoteAdapter noteAdapter;
	/**
	 * The three fixed slots map list indexes 0, 1 and 2 to suffixes 1, 2 and 3. The tv_N views
	 * show senic_name, and the tvN views show user_name.
	 */
	private ImageView horizontal_list_item_picture_1;
	private ImageView horizontal_list_item_picture_2;
	private ImageView horizontal_list_item_picture_3;
	private CircularImage horizontal_list_item_portrait_1;
	private CircularImage horizontal_list_item_portrait_2;
	private CircularImage horizontal_list_item_portrait_3;
	private TextView horizontal_list_item_tv_1;
	private TextView horizontal_list_item_tv_2;
	private TextView horizontal_list_item_tv_3;
	private TextView horizontal_list_item_tv1;
	private TextView horizontal_list_item_tv2;
	private TextView horizontal_list_item_tv3;
	/** 行程图标 **/
	private LinearLayout lin_find_1;
	private LinearLayout lin_find_2;
	private LinearLayout lin_find_3;
	/**
	 * Created and configured in onCreateView. It loads the slot pictures, the slot portraits and
	 * the popover portrait.
	 */
	private BitmapUtils bitmapUtils;
	/** 推荐旅游 **/
	private List<YouListbean.Data> list;
	/** 游记推荐 **/
	private List<Recommendtravelbean.Data> list_travels;
	/** 附近的人 **/
	private List<Nearbybean.Data> nearbylist;
	// 定位相关
	protected LocationClient mLocClient;
	/**
	 * Cleared on the first fix. The client then keeps delivering fixes about once per second, but
	 * only the first one moves the map and uploads the position.
	 */
	protected boolean isFirstLoc = true;// 是否首次定位
	/**
	 * These hold the values of the last nearby user matched in setupPopupViewWithUser. They
	 * persist between popovers, so an id with no match shows the previous user's values.
	 */
	private String name;
	private String head;
	private String distance;
	private String sing;
	private HashMap<String, User> user = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_find;
	}

	/**
	 * The request code is not checked. Any RESULT_OK result has its city_id extra shown as a toast
	 * and stored as the last location city id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String city_id = data.getStringExtra("city_id");
			Utils.showToast(getActivity(), city_id);
			TKSharedPrefrencedTool.getInstance(getActivity()).setLastLocationCity_id(city_id);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// around_users is sent before initNearby creates mBaiduMap, and its success callback draws
		// markers on that map. The map must therefore exist by the time the response is handled.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			mTravelNoteList = (HorizontalListView) view.findViewById(R.id.find_travel_notes_lv);
			bitmapUtils = new BitmapUtils(getActivity());
			// The loader decodes to ARGB_8888 and keeps both memory and disk caches. Any image
			// that fails to load shows the normal drawable.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
			// 请求附近的人的
			around_users(TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id());
			setupSearchBar(view, true);

			initNearby(view);
			initSeletedDates(view);
			// 请求获取推荐旅游的方法
			get_recommend_travel();
			initSeletedTravelNotes(view);
			// The slot views are bound before you_list is called, because its callbacks write
			// directly into them.
			horizontal_list_item_picture_1 = (ImageView) view.findViewById(R.id.horizontal_list_item_picture_1);
			horizontal_list_item_picture_2 = (ImageView) view.findViewById(R.id.horizontal_list_item_picture_2);
			horizontal_list_item_picture_3 = (ImageView) view.findViewById(R.id.horizontal_list_item_picture_3);
			horizontal_list_item_portrait_1 = (CircularImage) view.findViewById(R.id.horizontal_list_item_portrait_1);
			horizontal_list_item_portrait_2 = (CircularImage) view.findViewById(R.id.horizontal_list_item_portrait_2);
			horizontal_list_item_portrait_3 = (CircularImage) view.findViewById(R.id.horizontal_list_item_portrait_3);
			horizontal_list_item_tv_1 = (TextView) view.findViewById(R.id.horizontal_list_item_tv_1);
			horizontal_list_item_tv_2 = (TextView) view.findViewById(R.id.horizontal_list_item_tv_2);
			horizontal_list_item_tv_3 = (TextView) view.findViewById(R.id.horizontal_list_item_tv_3);
			horizontal_list_item_tv1 = (TextView) view.findViewById(R.id.horizontal_list_item_tv1);
			horizontal_list_item_tv2 = (TextView) view.findViewById(R.id.horizontal_list_item_tv2);
			horizontal_list_item_tv3 = (TextView) view.findViewById(R.id.horizontal_list_item_tv3);
			lin_find_1 = (LinearLayout) view.findViewById(R.id.lin_find_1);
			lin_find_2 = (LinearLayout) view.findViewById(R.id.lin_find_2);
			lin_find_3 = (LinearLayout) view.findViewById(R.id.lin_find_3);
			// All three containers share onClickListItem, which dispatches on the view id and
			// opens list entry 0, 1 or 2.
			lin_find_1.setOnClickListener(onClickListItem);
			lin_find_2.setOnClickListener(onClickListItem);
			lin_find_3.setOnClickListener(onClickListItem);
			// 请求you的列表
			you_list();
		}
		return view;
	}

	// 附近的人的地图
	private void initNearby(View view) {

		// Sets up the nearby section: the "more" link, the map with its controls hidden, the
		// location client and the popover views.
		View more_nearyBy = view.findViewById(R.id.find_show_more_nearby);
		more_nearyBy.setOnClickListener(onClickListItem);
		setShowMoreTitle(more_nearyBy, R.string.find_more_nearby);
		mMapView = (MapView) view.findViewById(R.id.find_bmap_view);
		mMapView.showZoomControls(false);// 设置是否显示缩放控件;
		mMapView.showScaleControl(false);// 设置是否显示比例尺控件
		// 获取 BaiduMap 对象
		mBaiduMap = mMapView.getMap();
		// All gestures are enabled. The my-location layer must be on for setMyLocationData to draw
		// the user's position.
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setAllGesturesEnabled(true);
		mBaiduMap.setMyLocationEnabled(true);
		// Each fix updates the my-location marker. The listener stays registered until
		// onDestroyView stops the client.
		mLocClient = new LocationClient(getActivity());
		// 需要这里注册监听器
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location != null && mMapView != null) {
					// mMapView is null after onDestroyView, so a fix that arrives later is
					// dropped. The accuracy circle uses the fix radius, and the direction is fixed
					// at 100 rather than read from the device.
					MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					if (isFirstLoc) {
						// 首次定位时移动地图并上传位置
						isFirstLoc = false;
						// Example: a fix at 30.5, 114.3 animates the map to that point, then sends
						// "30.5" and "114.3" as strings, built by concatenating with "".
						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						System.out.println("定位的经纬度" + ll.latitude + "~~~~~~~~~~~~~~~~~" + ll.longitude);
						String latitude = ll.latitude + "";
						String longitude = ll.longitude + "";

						user_positon_save(latitude, longitude);
					}
				}
			}

		});
		// GPS is on and coordinates are returned as bd09ll. The scan span of 1000 ms asks for
		// repeated fixes, and start() begins delivery to the listener above.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mMapView.requestFocus();
		mUserPopoverBackground = view.findViewById(R.id.find_user_popover_bg);
		mUserPopoverBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideUserPopover();
			}
		});

		// Only the popover's outer view is kept here. Its text and portrait children are bound
		// later by setupPopupViewWithUser.
		mUserPopover = view.findViewById(R.id.find_user_popover);
		ImageView icon_notification = (ImageView) view.findViewById(R.id.id_message_icon);
		// The message icon opens the notification screen through showMessageListener.
		icon_notification.setOnClickListener(showMessageListener);
	}

	protected View.OnClickListener showMessageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityNotification.class);
			startActivity(intent);
		}

	};

	/**
	 * Wires the "more dates" link to onClickListItem and sets its title.
	 */
	private void initSeletedDates(View view) {
		View more_dates = view.findViewById(R.id.find_show_more_dates);
		more_dates.setOnClickListener(onClickListItem);
		setShowMoreTitle(more_dates, R.string.find_more_dates);
	}

	/**
	 * The position passed to the item listener indexes list_travels, the same list that
	 * get_recommend_travel hands to the adapter.
	 */
	private void initSeletedTravelNotes(View view) {
		View more_travel_notes = view.findViewById(R.id.find_show_more_travel_notes);
		more_travel_notes.setOnClickListener(onClickListItem);
		setShowMoreTitle(more_travel_notes, R.string.find_more_travel_notes);

		mTravelNoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Each field of the tapped note is copied into a string extra keyed by name, so
				// the detail screen starts without a further request.
				Intent intent=new Intent();
				intent.setClass(getActivity(), ActivityTravelNotesDetail.class);
				intent.putExtra("avatar", list_travels.get(position).avatar);
				intent.putExtra("average_money", list_travels.get(position).average_money);
				intent.putExtra("dateline", list_travels.get(position).dateline);
				intent.putExtra("description", list_travels.get(position).description);
				intent.putExtra("image", list_travels.get(position).image);
				intent.putExtra("like_number", list_travels.get(position).like_number);
				intent.putExtra("peoples", list_travels.get(position).peoples);
				intent.putExtra("senic_image",list_travels.get(position).head_image);
				intent.putExtra("head_image",list_travels.get(position).senic_image);
				intent.putExtra("times", list_travels.get(position).times);
				intent.putExtra("title", list_travels.get(position).title);
				intent.putExtra("user_name", list_travels.get(position).user_name);
				intent.putExtra("month", list_travels.get(position).month);
				startActivity(intent);
			}
		});
	}


	/**
	 * Looks up the title, destination, cover and portrait views inside one horizontal list item by
	 * id.
	 */
	private class TourDateHolder {
		TextView organiserName;
		TextView destination;
		ImageView cover;
		ImageView usePortrait;

		public TourDateHolder(View view) {
			organiserName = (TextView) view.findViewById(R.id.horizontal_list_item_tv1);
			destination = (TextView) view.findViewById(R.id.horizontal_list_item_tv2);
			cover = (ImageView) view.findViewById(R.id.horizontal_list_item_picture);
			usePortrait = (ImageView) view.findViewById(R.id.horizontal_list_item_portrait);
		}
	}

	private void setDateInfos(TourDate tourDate, View view) {
		TourDateHolder holder = new TourDateHolder(view);
		holder.cover.setImageResource(tourDate.picture);
		holder.destination.setText(tourDate.destinCity);
		holder.usePortrait.setImageResource(tourDate.creatorPortrait);
		holder.organiserName.setText(tourDate.creatorName);
	}

	/**
	 * Caches the popover's four child views so repeated popovers skip the findViewById calls.
	 */
	private class PopupHolder {
		CircularImage portrait;
		TextView name;
		TextView distance;
		TextView signature;

	}

	/**
	 * Stays null until the first popover is shown. After that the same holder is reused for every
	 * user.
	 */
	private PopupHolder holder = null;

	/**
	 * Scans nearbylist linearly for the uid. If several entries match, the last one wins. The
	 * distance goes into the travel_list_distance format string, so a distance_km of "1.2" is
	 * substituted into that template's placeholder.
	 */
	private void setupPopupViewWithUser(View view, int id) {
		System.out.println("我的UID" + id);
		if (this.holder == null) {
			this.holder = new PopupHolder();
			this.holder.name = (TextView) view.findViewById(R.id.map_user_name);
			this.holder.distance = (TextView) view.findViewById(R.id.map_user_distance);
			this.holder.signature = (TextView) view.findViewById(R.id.map_user_other_info);
			this.holder.portrait = (CircularImage) view.findViewById(R.id.map_user_portrait);
		}
		for (int i = 0; i < nearbylist.size(); i++) {
			if (id == nearbylist.get(i).uid) {
				name = nearbylist.get(i).user_name;
				head = nearbylist.get(i).avatar;
				distance = nearbylist.get(i).distance_km;
				add = nearbylist.get(i).residence_add;
				sing = nearbylist.get(i).sign;
			}
		}

		this.holder.name.setText(name);
		// The avatar value is a path appended to the server base, and the loader fetches it
		// asynchronously into the portrait.
		this.bitmapUtils.display(this.holder.portrait, "http://www.travel-app.example/" + head);
		String distanceString = this.getString(R.string.travel_list_distance);
		distanceString = String.format(distanceString, distance + "");
		this.holder.distance.setText(distanceString);
		this.holder.signature.setText(sing);
	}

	/**
	 * Fills the popover, then sets a click handler that captures this id and distance. The
	 * background fades in from alpha 0 to 1 over 300 ms and becomes VISIBLE as the animation
	 * starts, so it appears at once and then fades in.
	 */
	private void showUserPopoverWithUserId(final int id, final String locationStr) {
		setupPopupViewWithUser(mUserPopover, id);
		mUserPopover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserDetail(id + "", locationStr);
			}
		});
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mUserPopoverBackground.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		mUserPopoverBackground.startAnimation(alphaAnimation);
	}

	/**
	 * Fades the background out from alpha 1 to 0 over 300 ms. It is set to GONE only when the
	 * animation ends, so it stops taking taps once the fade has finished.
	 */
	private void hideUserPopover() {
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mUserPopoverBackground.setVisibility(View.GONE);
			}
		});

		mUserPopoverBackground.startAnimation(alphaAnimation);
	}

	/**
	 * The id is passed as a string with tag "message". The distance gets the kilometre suffix, so
	 * "1.2" becomes "1.2千米".
	 */
	private void showUserDetail(String id, String locationStr) {
		Intent intent = new Intent(getActivity(), ActivityNearbyDetail.class);
		intent.putExtra("id", id);
		intent.putExtra("tag", "message");
		intent.putExtra("locationStr", locationStr + "千米");
		startActivity(intent);
	}

	/**
	 * Reads the current map target. If it exists, one marker is added per nearby user: the man
	 * icon when gender is 1, otherwise the woman icon. The uid and distance_km are stored as
	 * strings in the marker's extra bundle. If there is no target, the map is only positioned and
	 * no markers or click listener are added.
	 */
	private void initNearbyOverlays() {

		LatLng center = mBaiduMap.getMapStatus().target;
		if (null != center) {
			double latitude1 = center.latitude;
			double longitude1 = center.longitude;
			BitmapDescriptor bdman = BitmapDescriptorFactory.fromResource(R.drawable.icon_nearby_man);
			BitmapDescriptor bdwoman = BitmapDescriptorFactory.fromResource(R.drawable.icon_nearby_woman);
			Random random = new Random();
			for (int i = 0; i < nearbylist.size(); i++) {
				LatLng ll = new LatLng(nearbylist.get(i).latitude, nearbylist.get(i).longitude);
				Bundle bundleInfo = new Bundle();
				bundleInfo.putString("id", "" + nearbylist.get(i).uid);
				bundleInfo.putString("locationStr", "" + nearbylist.get(i).distance_km);
				OverlayOptions oo = new MarkerOptions().position(ll).icon(nearbylist.get(i).gender == 1 ? bdman : bdwoman).title(nearbylist.get(i).user_name)
						.extraInfo(bundleInfo);
				mBaiduMap.addOverlay(oo);
			}
			// Setting this replaces any earlier marker listener. The id string from the bundle is
			// parsed back to int for the popover, and returning true marks the click as handled.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					Bundle bundle = marker.getExtraInfo();
					showUserPopoverWithUserId(Integer.parseInt(bundle.getString("id")), bundle.getString("locationStr"));
					return true;
				}
			});
		} else {
			center = new LatLng(33.953819, 111.739090);
			// 地图初始化
			MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(12F).build();
			// The fallback target is applied at zoom level 12 with setMapStatus, which needs no
			// animation.
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
	}

	/**
	 * Each "more" header holds a tv_show_more child whose text is set from the given resource.
	 */
	private void setShowMoreTitle(View view, int titleRes) {
		TextView title = (TextView) view.findViewById(R.id.tv_show_more);
		title.setText(titleRes);
	}

	/**
	 * For a slot click, the entry at that index is opened only if it exists. For example, with two
	 * entries, tapping lin_find_3 does nothing because list.size() is not above 2.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.find_show_more_nearby:
				showMoreNearby();
				break;
			case R.id.find_show_more_dates:
				showMoreDates();
				break;
			case R.id.lin_find_1:
				if (list == null || list.size() <= 0)
					break;
				showSelectedDates(list.get(0).yue_id);
				break;
			case R.id.lin_find_2:
				if (list == null || list.size() <= 1)
					break;
				showSelectedDates(list.get(1).yue_id);
				break;
			case R.id.lin_find_3:
				if (list == null || list.size() <= 2)
					break;
				showSelectedDates(list.get(2).yue_id);
				break;
			case R.id.find_show_more_travel_notes:
				showMoreTravelNotes();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the travel note detail screen with no extras.
	 */
	protected void showTravelNoteDetail(String id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityTravelNotesDetail.class);
		startActivity(intent);
	}

	protected void showMoreNearby() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityNearBy.class);
		startActivity(intent);
	}

	/**
	 * Opens the date list with the type extra set to "1".
	 */
	protected void showMoreDates() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityDateList.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	protected void showMoreTravelNotes() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityTravelNotes.class);
		startActivity(intent);
	}

	/**
	 * The date id is sent as a string extra, so 7 becomes "7".
	 */
	protected void showSelectedDates(int dateId) {
		Intent intent = new Intent(getActivity(), ActivityTourDateDetail.class);
		intent.putExtra("id", dateId + "");
		startActivity(intent);
	}

	/**
	 * Reapplies the search bar on the current view each time the fragment resumes, before the base
	 * class resumes.
	 */
	@Override
	public void onResume() {
		setupSearchBar(getView(), true);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// 退出时停止定位并销毁地图
		mLocClient.stop();
		// The client is stopped first so no further fixes arrive. The map is then destroyed and
		// the reference cleared, which also makes the location listener ignore any late fix.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroyView();
	}

	/**
	 * Builds a PositionSave from the latitude and longitude strings and the user id in shared
	 * preferences, and serialises it with Gson. It is POSTed as a UTF-8 JSON body. A failure is
	 * ignored and a success is only logged.
	 */
	private void user_positon_save(String latitude, String longitude) {
		System.out.println("开始方法");
		PositionSave bean = new PositionSave();
		bean.setLatitude(latitude);
		bean.setLongitude(longitude);
		bean.setUid(TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id());
		System.out.println("我的用户ID" + TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id());
		Gson gson = new Gson();
		String json = gson.toJson(bean);
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a standard charset, so in practice this catch does not run. If it did, the
			// request would be sent without a body.
			e1.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.travel-app.example/Api/Users/user_positon_save", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("我的位置信息" + response.result);
			}

		});
	}

	/**
	 * 推荐的游呗列表请求
	 */
	private void you_list() {
		// On success, the raw response is cached under "loadca1" before parsing, so a later
		// failure can reuse it. On failure, a non-empty cached copy is parsed and rendered the
		// same way. Either path fills the slots only when retcode is 2000.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.travel-app.example/Api/Users/you_list", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (CacheUtils.getString(getActivity(), "loadca1", "") != null && CacheUtils.getString(getActivity(), "loadca1", "").length() > 0) {
					String data = CacheUtils.getString(getActivity(), "loadca1", "");
					Gson gson = new Gson();
					YouListbean bean = gson.fromJson(data, YouListbean.class);
					if (bean.retcode == 2000) {

						list = bean.data;
						// Each slot is filled only if list has that index. With two entries, slots
						// 1 and 2 get pictures, portraits and names, while slot 3 keeps what the
						// layout shows.
						if (list.size() > 0) bitmapUtils.display(horizontal_list_item_picture_1, "http://www.travel-app.example/" + list.get(0).senic_thumbnail);
						if (list.size() > 1) bitmapUtils.display(horizontal_list_item_picture_2, "http://www.travel-app.example/" + list.get(1).senic_thumbnail);
						if (list.size() > 2) bitmapUtils.display(horizontal_list_item_picture_3, "http://www.travel-app.example/" + list.get(2).senic_thumbnail);
						if (list.size() > 0) bitmapUtils.display(horizontal_list_item_portrait_1, "http://www.travel-app.example/" + list.get(0).avatar);
						if (list.size() > 1) bitmapUtils.display(horizontal_list_item_portrait_2, "http://www.travel-app.example/" + list.get(1).avatar);
						if (list.size() > 2) bitmapUtils.display(horizontal_list_item_portrait_3, "http://www.travel-app.example/" + list.get(2).avatar);
						if (list.size() > 0) horizontal_list_item_tv_1.setText(list.get(0).senic_name);
						if (list.size() > 1) horizontal_list_item_tv_2.setText(list.get(1).senic_name);
						if (list.size() > 2) horizontal_list_item_tv_3.setText(list.get(2).senic_name);
						if (list.size() > 0) horizontal_list_item_tv1.setText(list.get(0).user_name);
						if (list.size() > 1) horizontal_list_item_tv2.setText(list.get(1).user_name);
						if (list.size() > 2) horizontal_list_item_tv3.setText(list.get(2).user_name);

					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				System.out.println("推荐的游呗" + data);
				CacheUtils.putString(getActivity(), "loadca1", data);
				Gson gson = new Gson();
				YouListbean bean = gson.fromJson(data, YouListbean.class);
				if (bean.retcode == 2000) {

					list = bean.data;
					if (list.size() > 0) bitmapUtils.display(horizontal_list_item_picture_1, "http://www.travel-app.example/" + list.get(0).senic_thumbnail);
					if (list.size() > 1) bitmapUtils.display(horizontal_list_item_picture_2, "http://www.travel-app.example/" + list.get(1).senic_thumbnail);
					if (list.size() > 2) bitmapUtils.display(horizontal_list_item_picture_3, "http://www.travel-app.example/" + list.get(2).senic_thumbnail);
					if (list.size() > 0) bitmapUtils.display(horizontal_list_item_portrait_1, "http://www.travel-app.example/" + list.get(0).avatar);
					if (list.size() > 1) bitmapUtils.display(horizontal_list_item_portrait_2, "http://www.travel-app.example/" + list.get(1).avatar);
					if (list.size() > 2) bitmapUtils.display(horizontal_list_item_portrait_3, "http://www.travel-app.example/" + list.get(2).avatar);
					if (list.size() > 0) horizontal_list_item_tv_1.setText(list.get(0).senic_name);
					if (list.size() > 1) horizontal_list_item_tv_2.setText(list.get(1).senic_name);
					if (list.size() > 2) horizontal_list_item_tv_3.setText(list.get(2).senic_name);
					if (list.size() > 0) horizontal_list_item_tv1.setText(list.get(0).user_name);
					if (list.size() > 1) horizontal_list_item_tv2.setText(list.get(1).user_name);
					if (list.size() > 2) horizontal_list_item_tv3.setText(list.get(2).user_name);
				}
			}
		});
	}

	/**
	 * @功能介绍: 推荐旅途的方法
	 */
	private void get_recommend_travel() {
		// The path asks for three recommendations. On success, the raw JSON is cached under
		// "loadca2" and the adapter is rebuilt. On failure, the cached copy is used if present.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travel-app.example/Api/users/get_recommend_travel/show_number/3", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (CacheUtils.getString(getActivity(), "loadca2", "") != null && CacheUtils.getString(getActivity(), "loadca2", "").length() > 0) {
					String data = CacheUtils.getString(getActivity(), "loadca2", "");
					Gson gson = new Gson();
					Recommendtravelbean bean = gson.fromJson(data, Recommendtravelbean.class);
					if (bean.retcode == 2000) {
						list_travels = bean.data;
						TravelNoteAdapter noteAdapter = new TravelNoteAdapter(getActivity(), R.layout.horizontal_list_item_travel_note, list_travels);
						// Each adapter item is given the full default display width as its fixed
						// width.
						WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						noteAdapter.setFixedWidth(width);
						mTravelNoteList.setAdapter(noteAdapter);
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A response that arrives after the fragment has left its activity is dropped
				// before any context is used, and nothing is cached.
				if (getActivity() == null)
					return;
				String data = responseInfo.result;
				Gson gson = new Gson();
				CacheUtils.putString(getActivity(), "loadca2", data);
				Recommendtravelbean bean = gson.fromJson(data, Recommendtravelbean.class);
				if (bean.retcode == 2000) {
					list_travels = bean.data;
					TravelNoteAdapter noteAdapter = new TravelNoteAdapter(getActivity(), R.layout.horizontal_list_item_travel_note, list_travels);
					WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					noteAdapter.setFixedWidth(width);
					mTravelNoteList.setAdapter(noteAdapter);
				}
			}
		});
	}

	/**
	 * @param uid
	 * @功能介绍: 获取附近的人的请求方法
	 */
	private void around_users(String uid) {
		// The user id is appended to the request path. Nothing is cached, so a failure is only
		// logged and leaves the map without markers.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travel-app.example/Api/Users/around_users/uid/" + uid, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("错误了" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("我的附件的人" + responseInfo.result);
				String data = responseInfo.result;

				Gson gson = new Gson();
				Nearbybean bean = gson.fromJson(data, Nearbybean.class);
				if (bean.retcode == 2000) {

					// nearbylist must be set before initNearbyOverlays runs, because that method
					// and the popover setup both read it.
					nearbylist = bean.data;
					initNearbyOverlays();
				} else {
					// Any retcode other than 2000 shows the "no other tourists nearby" toast, and
					// no markers are drawn.
					Utils.showToast(getActivity(), "您附近没有其它游客");
				}

			}
		});
	}

}
