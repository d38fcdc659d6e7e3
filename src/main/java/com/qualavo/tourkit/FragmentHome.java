/*
 * Builds the home screen: it sets up an image loader and a location client, sends three HTTP
 * requests (banner, recommended scenic spots, recommended tickets), and fills a banner pager and
 * two grids from the JSON replies. Successful list replies are saved in CacheUtils under "loadca3"
 * and "loadca4", and the failure callbacks replay those saved strings so the grids can still show
 * data offline. The first location fix resolves the province to a city and stores its id in
 * TKSharedPrefrencedTool, and indexSeniclist reads that id as its request parameter. The requests
 * are sent before the views are looked up, so their callbacks depend on being delivered after
 * onCreateView has bound the widgets.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Bannerbean;
import com.qualavo.httpbean.Citybean;
import com.qualavo.httpbean.IndexSenicList;
import com.qualavo.httpbean.Seniclistbean;
import com.qualavo.tourkit.adapter.HomeViewPagerAdapter;
import com.qualavo.tourkit.adapter.SeniclistAdapter;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.view.MultiGridView;
import com.qualavo.view.PagerNumberLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHome extends FragmentBase {

	/**
	 * Started in onCreateView and stopped in onDestroyView, so each created view has exactly one
	 * running client.
	 */
	private LocationClient locClient;
	private MultiGridView home_gridview_senic;// 推荐城市
	private MultiGridView home_gridview_senid;// 推荐景区门票
	private SeniclistAdapter adapter;
	/**
	 * Replaced wholesale by each successful indexSeniclist reply; the city grid click handler
	 * indexes into it by grid position.
	 */
	private List<IndexSenicList.Lists> seciclist;
	private TextView id_text_best_place;
	private TextView id_text_best_f;
	/**
	 * Read by SeniclistidAdapter for its count and rows, so it must be assigned before that
	 * adapter is attached.
	 */
	private List<Seniclistbean.Lists> senceid_list;
	private SeniclistidAdapter myadapter;
	private TextView id_text_best_places;
	private TextView id_text_best_xiao;
	private RelativeLayout rel_fragment_home_sing;

	private RelativeLayout rel_fragment_home_tourbuy;

	private RelativeLayout rel_fragment_home_tour;

	private RelativeLayout rel_fragment_home_hot;

	private RelativeLayout rel_fragment_home_about;
	/**
	 * Stays null until the banner request succeeds.
	 */
	private List<Bannerbean.Data> bannerlist;

	/**
	 * Local drawable banners, used only by pagerAdapter.
	 */
	protected List<View> banner_list;
	protected TourKitViewPager banner_pager;

	/**
	 * Lets only the first location fix be processed, even though the client keeps reporting every
	 * second until it is stopped.
	 */
	protected boolean isFirstLoc = true;

	protected MapView mMapView;
	protected UiSettings mUiSettings;
	protected BaiduMap mBaiduMap;
	protected LocationClient mLocClient;

	private ImageView icon_notification;

	protected PagerNumberLayout pager_number_layout;

	protected int REQUEST_CODE_CHANGE_CITY = 100;
	private List<Citybean.Data> citylist;
	/**
	 * Loads the ticket grid thumbnails from URLs, using memory and disk caches and showing a
	 * fallback drawable when a load fails.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * On RESULT_OK, empties the city list and requests both lists again; indexSeniclist then picks
	 * up whatever city id is stored in preferences at that moment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			data.getStringExtra("city_id");
			// Clearing first removes stale entries from the grid until the new reply arrives.
			if (seciclist != null) {
				seciclist.clear();
			}
			indexSeniclist(); // 首页推荐城市
			senic_list();// 首页推荐景点门票
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_home;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base class inflates layoutResId(); everything in the block below is set up only if
		// that returns a view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);

			// 定位
			locClient = new LocationClient(getActivity());
			// The listener must be registered before start() so the first fix is not missed.
			locClient.registerLocationListener(locListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setAddrType("all");// 返回的定位结果包含地址信息
			// A new fix every 1000 ms; locListener uses only the first one.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			locClient.setLocOption(option);
			locClient.start();
			setupSearchBar(view, false);
			// Five local ImageViews are built here, one per drawable, but the pager actually shown
			// gets its adapter from the banner reply.
			banner_list = new ArrayList<View>();
			int[] arrImages = new int[] { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4, R.drawable.banner5 };
			for (int id : arrImages) {
				ImageView iv_tmp = new ImageView(getActivity());
				iv_tmp.setImageResource(id);
				banner_list.add(iv_tmp);

			}
			// The three requests are sent now, and their callbacks write into the widgets found
			// further down.
			getBanner();
			indexSeniclist(); // 首页推荐城市
			senic_list();// 首页推荐景点门票
			setupSearchBar(view, true);
			// 最好的城市
			id_text_best_place = (TextView) view.findViewById(R.id.id_text_best_place);
			// 城市推荐副标题
			id_text_best_f = (TextView) view.findViewById(R.id.id_text_best_f);
			// 推荐的城市列表
			home_gridview_senic = (MultiGridView) view.findViewById(R.id.home_gridview_senic);
			// 推荐门票
			home_gridview_senid = (MultiGridView) view.findViewById(R.id.home_gridview_senid);
			rel_fragment_home_sing = (RelativeLayout) view.findViewById(R.id.rel_fragment_home_sing);
			rel_fragment_home_tourbuy = (RelativeLayout) view.findViewById(R.id.rel_fragment_home_tourbuy);

			rel_fragment_home_tour = (RelativeLayout) view.findViewById(R.id.rel_fragment_home_tour);

			rel_fragment_home_hot = (RelativeLayout) view.findViewById(R.id.rel_fragment_home_hot);

			rel_fragment_home_about = (RelativeLayout) view.findViewById(R.id.rel_fragment_home_about);
			id_text_best_places = (TextView) view.findViewById(R.id.id_text_best_places);
			id_text_best_xiao = (TextView) view.findViewById(R.id.id_text_best_xiao);

			
			banner_pager = (TourKitViewPager) view.findViewById(R.id.pager);
			ImageView id_read_marker_icon = (ImageView) view.findViewById(R.id.id_read_marker_icon);
			// The read marker is shown only for a non-null, non-empty stored user id, meaning
			// someone is logged in.
			if (TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id() != null && TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id().length() > 0) {
				id_read_marker_icon.setVisibility(View.VISIBLE);
			} else {
				id_read_marker_icon.setVisibility(View.GONE);
			}
			// Must run after banner_pager is found, because it resizes that view's layout params.
			setBannerHeight();

			home_gridview_senic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picks the detail screen by the item's templete value: 1 opens
					// ActivitySportDetails, 2 opens ActivitySenicSimple, and any other value opens
					// nothing.
					if (seciclist.get(position).templete == 1) {
						Intent intent = new Intent(getActivity(), ActivitySportDetails.class);
						intent.putExtra("senic_id", seciclist.get(position).senic_id);
						startActivity(intent);
					} else if (seciclist.get(position).templete == 2) {
						Intent intent = new Intent(getActivity(), ActivitySenicSimple.class);
						intent.putExtra("senic_id", seciclist.get(position).senic_id);
						startActivity(intent);
					}
				}
			});
			home_gridview_senid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The grid position maps directly onto senceid_list, because
					// SeniclistidAdapter renders that list in order.
					String senic_id = senceid_list.get(arg2).senic_id;
					Intent intent = new Intent(getActivity(), ActivityBuyTicket.class);
					intent.putExtra("senic_id", senic_id);
					startActivity(intent);
				}
			});
			icon_notification = (ImageView) view.findViewById(R.id.id_message_icon);
			icon_notification.setOnClickListener(showMessageListener);
			pager_number_layout = (PagerNumberLayout) view.findViewById(R.id.id_pager_number_layout);
			// If the banner reply is already in, the page count is set now; otherwise getBanner
			// sets it when the reply arrives.
			if (bannerlist != null) {
				pager_number_layout.setPagerCount(bannerlist.size());
			}
			// The page change listener below keeps the indicator in step with swipes.
			pager_number_layout.setCurrentPager(0);
			banner_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					pager_number_layout.setCurrentPager(position);
				}
			});
		}
		// Signing in opens only after TourKitUtil.checkLogin returns true.
		rel_fragment_home_sing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens here when checkLogin returns false.
				if(TourKitUtil.checkLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), ActivitySignin.class);
					startActivity(intent);
				}
			}
		});
		rel_fragment_home_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityHot.class);
				startActivity(intent);
			}
		});
		rel_fragment_home_tourbuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityTourBuy.class);
				startActivity(intent);
			}
		});
		rel_fragment_home_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityDateList.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		rel_fragment_home_tour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityTourguide.class);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Opens ActivitySpotsDetail with the given id under the "id" extra.
	 */
	private void startSenicDetail(String id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(getActivity(), ActivitySpotsDetail.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Passes the item's name and integer price to ActivityBuyTickets as extras.
	 */
	private void startSellDetail(BestSellItem item) {
		Intent intent = new Intent();
		intent.putExtra("name", item.name);
		intent.putExtra("price", item.price);
		intent.setClass(getActivity(), ActivityBuyTickets.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Fills a place card from a BestPlaceItem whose image is a drawable resource id.
	 */
	private void setBestPlaceView(View view, BestPlaceItem item) {
		ImageView image = (ImageView) view.findViewById(R.id.id_best_place_image);
		image.setImageResource(item.image);
		TextView name = (TextView) view.findViewById(R.id.id_best_place_name);
		name.setText(item.name);
		TextView desc = (TextView) view.findViewById(R.id.id_best_place_name_desc);
		desc.setText(item.desc);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id comes from the clicked view's tag, not from the item, so the caller must
				// have set a String tag on the view.
				String id = (String) (v.getTag());
				startSenicDetail(id);
			}
		});
	}

	/**
	 * Fills a ticket card and opens the purchase screen for that same item when the card is
	 * clicked.
	 */
	private void setSellPlaceView(View view, final BestSellItem item) {
		ImageView image = (ImageView) view.findViewById(R.id.id_best_sell_image);
		image.setImageResource(item.image);
		TextView name = (TextView) view.findViewById(R.id.id_best_sell_name);
		name.setText(item.name);
		TextView desc = (TextView) view.findViewById(R.id.id_best_sell_price);
		// The integer price is shown after a yen sign, so 80 is displayed as "￥80".
		desc.setText("￥" + item.price);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSellDetail(item);
			}
		});
	}

	/**
	 * Holds the data for one place card: drawable id, name and description.
	 */
	class BestPlaceItem {
		public int image;
		public String name;
		public String desc;

		public BestPlaceItem(int image, String name, String desc) {
			this.image = image;
			this.name = name;
			this.desc = desc;
		}
	}

	/**
	 * Holds the data for one ticket card: drawable id, name and price in whole units.
	 */
	class BestSellItem {
		public int image;
		public String name;
		public int price;

		public BestSellItem(int image, String name, int price) {
			this.image = image;
			this.name = name;
			this.price = price;
		}
	}

	/**
	 * 动态设置Banner的高度
	 */
	private void setBannerHeight() {
		ViewGroup.LayoutParams lp = banner_pager.getLayoutParams();
		// Height follows a 720:405 ratio of the screen width; for example, 1080 px wide gives 1080
		// × 405 / 720 = 607.5, which is truncated to 607.
		lp.height = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 405.0F / 720.0F);
		banner_pager.setLayoutParams(lp);
	}

	/**
	 * Serves the views in banner_list directly, with each page's object being the view itself.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view it added.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return banner_list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the same list view that instantiateItem added at this position.
			container.removeView(banner_list.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return banner_list.get(position).toString();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Reuses the prebuilt view rather than inflating a new one.
			View view = banner_list.get(position);
			container.addView(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}

	};
	/**
	 * Opens the notification screen only when checkLogin returns true.
	 */
	protected View.OnClickListener showMessageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(TourKitUtil.checkLogin(getActivity())) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityNotification.class);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void changeCity() {
	}

	/**
	 * Forwards clicks to changeCity.
	 */
	protected View.OnClickListener changeCityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeCity();
		}
	};

	/** 首页广告图 */
	private void getBanner() {
		// Fetches the banner list; on a reply with retcode 2000 it replaces bannerlist, updates
		// the page count and installs a HomeViewPagerAdapter on the pager.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.tourguide.example/Api/api/GetBanner", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				System.out.println("错误" + s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("bander", responseInfo.result + "");
				// Stops if the fragment has been detached before the reply came back.
				if (getActivity() == null)
					return;
				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					int errcode = jsonobj.getInt("retcode");
					// Any other retcode leaves the current banner pager unchanged.
					if (errcode == 2000) {
						Gson gson = new Gson();
						Bannerbean fromJson = gson.fromJson(responseInfo.result, Bannerbean.class);
						bannerlist = fromJson.data;
						pager_number_layout.setPagerCount(bannerlist.size());

						HomeViewPagerAdapter vpAdapter = new HomeViewPagerAdapter(getActivity(), bannerlist);
						banner_pager.setAdapter(vpAdapter);

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/** 首页推荐城市 */
	private void indexSeniclist() {
		// Posts the stored city id and a count of 3, then shows the reply's main title, subtitle
		// and list in the city grid.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("city_id", TKSharedPrefrencedTool.getInstance(getActivity()).getLastLocationCity_id());
		params.addBodyParameter("number", "3");
		http.send(HttpRequest.HttpMethod.POST, "http://www.tourguide.example/Api/api/indexSeniclist", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				// 请求失败时使用缓存的数据
				if (CacheUtils.getString(getActivity(), "loadca3", "") != null && CacheUtils.getString(getActivity(), "loadca3", "").length() > 0) {
					// Replays the last cached reply through the same retcode check and parsing
					// that onSuccess uses.
					String result = CacheUtils.getString(getActivity(), "loadca3", "");
					Gson gson = new Gson();
					try {
						JSONObject jsonobj = new JSONObject(result);
						int errcode = jsonobj.getInt("retcode");
						if (errcode == 2000) {
							IndexSenicList fromJson = gson.fromJson(result, IndexSenicList.class);
							id_text_best_place.setText(fromJson.data.zbt);
							id_text_best_f.setText(fromJson.data.fbt);
							seciclist = fromJson.data.lists;

							adapter = new SeniclistAdapter(getActivity(), seciclist);
							home_gridview_senic.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							// A cached reply whose retcode is not 2000 empties the existing list
							// and rebinds the grid, so it shows nothing.
							if (seciclist != null) {
								seciclist.clear();

								adapter = new SeniclistAdapter(getActivity(), seciclist);
								home_gridview_senic.setAdapter(adapter);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("我的列表" + responseInfo.result);
				if (getActivity() == null)
					return;
				try {
					// The raw reply is cached before its retcode is checked, so a non-2000 reply
					// replaces an earlier good one in the cache.
					CacheUtils.putString(getActivity(), "loadca3", responseInfo.result);
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					int errcode = jsonobj.getInt("retcode");
					if (errcode == 2000) {
						Gson gson = new Gson();
						IndexSenicList fromJson = gson.fromJson(responseInfo.result, IndexSenicList.class);
						id_text_best_place.setText(fromJson.data.zbt);
						id_text_best_f.setText(fromJson.data.fbt);
						seciclist = fromJson.data.lists;

						adapter = new SeniclistAdapter(getActivity(), seciclist);
						home_gridview_senic.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						// When the retcode is not 2000, the grid is rebound to the emptied list.
						if (seciclist != null) {
							seciclist.clear();

							adapter = new SeniclistAdapter(getActivity(), seciclist);
							home_gridview_senic.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Refreshes the search bar each time the fragment comes back into view.
		setupSearchBar(getView(), true);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// 退出时停止定位
		locClient.stop();
		super.onDestroyView();
	}

	/**
	 * Handles only the first non-null fix: it stores the coordinates and then looks up the
	 * province in the server's city list.
	 */
	BDLocationListener locListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				System.out.println("我的地理位置" + location.getProvince());
				// Stores the coordinates as floats, longitude first, as the setter's parameter
				// order requires.
				TKSharedPrefrencedTool.getInstance(getActivity()).setLastLocationPosition((float) ll.longitude, (float) ll.latitude);
				String city = location.getProvince();
				String jingdu = String.valueOf(ll.longitude);
				String weidu = String.valueOf(ll.latitude);
				System.out.println("我的经纬度" + jingdu + "~~~~~~~~~~~~~~~" + weidu);

				// A fix with no province skips the city lookup, so the stored city id keeps its
				// earlier value.
				if (city != null) {
					getcitylist(city);
				}
			}
		}

	};

	/**
	 * Requests the city list and records the id and name of any city whose name appears inside the
	 * given province string.
	 */
	private void getcitylist(final String city) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.tourguide.example/Api/api/getcitylist/number/3", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					int errcode = jsonobj.getInt("retcode");
					if (errcode == 2000) {
						Gson gson = new Gson();
						Citybean fromJson = gson.fromJson(responseInfo.result, Citybean.class);
						citylist = fromJson.data;
						for (int i = 0; i < citylist.size(); i++) {
							// This is a substring test, so a province string such as "X Province"
							// matches a city named "X". If several cities match, each one
							// overwrites the last, and the last match in the list is the one kept.
							if (city.contains(citylist.get(i).name)) {
								TKSharedPrefrencedTool.getInstance(getActivity()).setLastLocationCity_id(citylist.get(i).city_id);
								TKSharedPrefrencedTool.getInstance(getActivity()).setLastLocationCity(citylist.get(i).name);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/** 景区门票列表 */
	private void senic_list() {

		// Loads the recommended tickets (count 3) into the ticket grid, along with their title and
		// subtitle.
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, "http://www.tourguide.example/Api/Ticket/senic_list/number/3", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// Uses the cached reply only when the cache holds a non-empty string.
				if (CacheUtils.getString(getActivity(), "loadca4", "") != null && CacheUtils.getString(getActivity(), "loadca4", "").length() > 0) {
					String result = CacheUtils.getString(getActivity(), "loadca4", "");
					Gson gson = new Gson();
					Seniclistbean fromJson = null;
					try {
						// A malformed cached reply leaves fromJson null, so the grid keeps its
						// current state.
						fromJson = gson.fromJson(result, Seniclistbean.class);
					} catch (JsonSyntaxException e1) {
						e1.printStackTrace();
					}
					// Here the retcode is read from the parsed bean instead of from a separate
					// JSONObject.
					if (fromJson != null && fromJson.retcode == 2000) {
						id_text_best_places.setText(fromJson.data.title);
						id_text_best_xiao.setText(fromJson.data.subtitle);
						senceid_list = fromJson.data.lists;
						myadapter = new SeniclistidAdapter();
						home_gridview_senid.setAdapter(myadapter);
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				System.out.println("获取推荐景区门票" + responseInfo.result);
				String result = responseInfo.result;
				// Caches the raw reply before parsing, just as indexSeniclist does.
				CacheUtils.putString(getActivity(), "loadca4", responseInfo.result);
				Gson gson = new Gson();
				Seniclistbean fromJson = null;
				try {
					fromJson = gson.fromJson(result, Seniclistbean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A new adapter is created on each success; it reads the freshly assigned
				// senceid_list.
				if (fromJson != null && fromJson.retcode == 2000) {
					id_text_best_places.setText(fromJson.data.title);
					id_text_best_xiao.setText(fromJson.data.subtitle);
					senceid_list = fromJson.data.lists;
					myadapter = new SeniclistidAdapter();
					home_gridview_senid.setAdapter(myadapter);
				}
			}
		});

	}

	/**
	 * Renders senceid_list into the ticket grid, reading the outer fragment's list and
	 * bitmapUtils.
	 */
	private class SeniclistidAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is taken from the list when the adapter is asked, so the list must not be
			// null at that time.
			return senceid_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {

			ViewHolder view_holder;
			// Inflates a row only when no recycled view is supplied, and keeps its child views in
			// a ViewHolder tag for later reuse.
			if (view == null) {
				view_holder = new ViewHolder();
				view = View.inflate(getActivity(), R.layout.item_home_senic, null);
				view_holder.id_best_place_image = (ImageView) view.findViewById(R.id.id_best_place_image);
				view_holder.id_best_place_name = (TextView) view.findViewById(R.id.id_best_place_name);
				view_holder.id_best_place_name_desc = (TextView) view.findViewById(R.id.id_best_place_name_desc);
				view.setTag(view_holder);
			} else {
				view_holder = (ViewHolder) view.getTag();
			}

			// The thumbnail path is appended to the site's base address before it is loaded.
			bitmapUtils.display(view_holder.id_best_place_image, "http://www.tourguide.example/" + senceid_list.get(arg0).thumbnail);
			view_holder.id_best_place_name.setText(senceid_list.get(arg0).name);
			// Builds HTML in which only the price is coloured; a price of 50 renders a green "￥50"
			// followed by the plain suffix text.
			String result = "<font color='#6eb92b'>" + "￥" + senceid_list.get(arg0).price + "</font>" + "起/人";
			view_holder.id_best_place_name_desc.setText(Html.fromHtml(result));
			return view;
		}
	}

	/**
	 * Caches the three child views of a ticket row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView id_best_place_image;
		public TextView id_best_place_name;
		public TextView id_best_place_name_desc;
	}
}
