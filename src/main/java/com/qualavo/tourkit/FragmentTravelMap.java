/*
 * Shows scenic spots on a Baidu map around the user's position. When the view is built, the
 * fragment sets up a cached bitmap loader, the map and a location client that polls every 1000 ms,
 * then centres the map on a fixed coordinate. On the first fix, MyLocationListenner saves the
 * position, recentres the map and calls get_map_senic; its Gson-parsed response fills the shared
 * list field, which initOverlay draws as markers. Tapping a marker fades in a popup that
 * setupPopupView fills from that same list, and tapping the popup opens a detail screen chosen by
 * the spot's type. Both registered location listeners read and clear the same isFirstLoc flag.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Seicbean;
import com.qualavo.tourkit.model.SenicRegions;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.List;

import mobi.norvetra.youbei.R;

public class FragmentTravelMap extends FragmentBase{
	protected MapView mMapView;
    protected ImageButton btn_map_location;
    protected BaiduMap mBaiduMap;
    protected MyLocationConfiguration.LocationMode mCurrentMode;
    protected BitmapDescriptor mCurrentMarker;
    /**
     * Cleared by whichever location callback first sees it true; it gates the one-time recentring,
     * the position save and the nearby-spot request.
     */
    protected boolean isFirstLoc = true;   
    /**
     * Popup overlay: the two fade animations toggle its visibility, and tapping it hides the
     * popup.
     */
    private View mSpotPopoverBackground;
    protected LocationClient mLocClient;
    protected MyLocationListenner myListener = new MyLocationListenner();
    protected SenicRegions senic_regions;
    protected UiSettings mUiSettings;
    /**
     * Spots from the last successful get_map_senic response. It stays null until then, and both
     * initOverlay and setupPopupView read it.
     */
    private List<Seicbean.Data> list;
    
    /**
     * These fields are copied from the matching spot in setupPopupView; when no spot matches, they
     * keep the previous popup's values.
     */
    private float distance;
    private String level_name;
    private String price;
	private String message_number;
	private String thumbnail;
	private String go_number;
	private String name;
	private int recommend ;
    private BitmapUtils bitmapUtils;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	
	@Override
    protected int layoutResId() {
        return R.layout.fragment_travel_map;
    }

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // All setup below runs only when the base class returned a view; otherwise null is
	        // passed through.
	        View view = super.onCreateView(inflater, container, savedInstanceState);
	        if (view != null) {
	        	
	            bitmapUtils = new BitmapUtils(getActivity());
	            // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
	            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
	            // 启用内存缓存
	            bitmapUtils.configMemoryCacheEnabled(true);
	            // 启用磁盘缓存
	           bitmapUtils.configDiskCacheEnabled(true);
	            //图片加载失败时展示的图片
	            bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
	            System.out.println("我的数据");
	            mSpotPopoverBackground = view.findViewById(R.id.map_spot_popup_background);
	            // Tapping anywhere on the popup background outside its container fades the popup
	            // out.
	            mSpotPopoverBackground.setOnClickListener(new View.OnClickListener() {
	            	
	                @Override
	                public void onClick(View v) {
	                    hidePopupWindow();
	                }
	            });
	            mMapView = (MapView) view.findViewById(R.id.bmapView);
	    		mMapView.showZoomControls(false);
	    		mMapView.showScaleControl(false);
	            mBaiduMap = mMapView.getMap();
	            mUiSettings = mBaiduMap.getUiSettings();
	            mUiSettings.setAllGesturesEnabled(true);
	            btn_map_location = (ImageButton) view.findViewById(R.id.id_btn_map_location);
	            btn_map_location.setOnClickListener(onClickLocationListener);
	            // Enables the location layer so the setMyLocationData calls below draw the user's
	            // position.
	            mBaiduMap.setMyLocationEnabled(true);
	            mLocClient = new LocationClient(getActivity());
	            mLocClient.registerLocationListener(myListener);
	            // This second listener builds the same location data as myListener. On a first fix
	            // it recentres the map and saves the position, but it does not request nearby
	            // spots.
	            mLocClient.registerLocationListener(new BDLocationListener() {
					
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location == null || mMapView == null)
							return;
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(location.getRadius())
								.direction(100).latitude(location.getLatitude())
								.longitude(location.getLongitude()).build();
						mBaiduMap.setMyLocationData(locData);
						
						if (isFirstLoc) {
							isFirstLoc = false;
							LatLng ll = new LatLng(location.getLatitude(),
									location.getLongitude());
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(ll);
							mBaiduMap.animateMapStatus(u);
							System.out.println("定位的经纬度"+ll.latitude+"~~~~~~~~~~~~~~~~~"+ll.longitude);
							String latitude = ""+ll.latitude;
							String longitude = ""+ll.longitude;
							System.out.println("旅游界面的定位数据"+latitude);
							//记录本次地理位置
							TKSharedPrefrencedTool.getInstance(FragmentTravelMap.this.getActivity())
									.setLastLocationPosition((float)ll.longitude, (float)ll.latitude);
							}
					}
				});
	            
	            
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				// bd09ll is Baidu's latitude/longitude system, the same one the map's LatLng
				// values use.
				option.setCoorType("bd09ll"); // 设置坐标类型
				// Asks for a fix every 1000 ms. After the first fix, later fixes only move the
				// location dot.
				option.setScanSpan(1000);
				mLocClient.setLocOption(option);
				// Started only after the options are set, so polling uses them from the first
				// request.
				mLocClient.start();
				senic_regions = getTravelData();
	            // Runs right after start(), so the map shows the fixed point until the first fix
	            // moves it.
	            locateAtZhengZhou();
	        }
	        
	        return view;
	    }

	 private void locateAtZhengZhou() {
	        // Fixed centre at zoom level 8. The status is applied at once and then animated to the
	        // same target.
	        LatLng center = new LatLng(34.806618, 113.167967);
	        MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(8).build();
	        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	        mBaiduMap.setMapStatus(mMapStatusUpdate);
	        mBaiduMap.animateMapStatus(mMapStatusUpdate);
	        
	    }
	    
	    /**
	     * 根据景区数据在地图上添加标记
	     */
	    public void initOverlay() {
	    	
	    	/**
	    	 * 
	    	 * 自然景区：icon_nature_spot
				人文景区：icon_manual_spot
				商业/休闲场所：icon_leisure_spot
	    	 */
	       //显示不同的图标
	        BitmapDescriptor[] bds = new BitmapDescriptor[] {
	                BitmapDescriptorFactory.fromResource(R.drawable.icon_nature_spot),
	                BitmapDescriptorFactory.fromResource(R.drawable.icon_manual_spot),
	                BitmapDescriptorFactory.fromResource(R.drawable.icon_leisure_spot)
	        };
	        // Adds one marker per spot. list must already be non-null, which holds because the
	        // only caller is the success callback, which assigns it first.
	        for (int i = 0; i < list.size(); i++) {
	            LatLng ll = new LatLng(list.get(i).latitude,
	                		list.get(i).longitude);
	            // id and type are stored as strings so the marker click can recover them, e.g.
	            // senic_id 12 becomes "12".
	            Bundle bundleInfo = new Bundle();
	            bundleInfo.putString("id", ""+list.get(i).senic_id);          
	            bundleInfo.putString("type", ""+list.get(i).templete);
	            // cate_id indexes the icon array and must be 0, 1 or 2, in the order nature,
	            // manual, leisure.
	            BitmapDescriptor bd = bds[list.get(i).cate_id];
	            OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).title(list.get(i).name)
	                    .extraInfo(bundleInfo);
	            mBaiduMap.addOverlay(oo);
	        }

	        //设置标记的点击事件
	        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
	            @Override
	            public boolean onMarkerClick(Marker marker) {
	            	 //获取marker中的信息
	                Bundle bundle = marker.getExtraInfo();
	                // Returning true consumes the click. Setting the listener replaces any earlier
	                // marker listener.
	                showPopupWindowWithSpotId(bundle.getString("id"),bundle.getString("type"));
	                return true;
	            }
	        });
	    }
	    
	    private void hidePopupWindow() {
	        // 200 ms fade-out. The view becomes GONE only when the fade ends, so it still receives
	        // taps while fading.
	        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
	        alphaAnimation.setDuration(200);
	        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {

	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	                mSpotPopoverBackground.setVisibility(View.GONE);
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {

	            }
	        });
	        mSpotPopoverBackground.startAnimation(alphaAnimation);
	    }

	    /**
	     * Caches the popup's views. It is created on the first popup only, because the same
	     * container view is reused each time.
	     */
	    private PopupHolder holder = null;
	    private void showPopupWindowWithSpotId(String id,String type) {
	        // 300 ms fade-in. Visibility is set before the animation starts so the fade runs on a
	        // visible view.
	        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
	        alphaAnimation.setDuration(300);
	        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	            	mSpotPopoverBackground.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {

	            }
	        });
	        View popoverContainer = mSpotPopoverBackground.findViewById(R.id.map_spot_popup_container);
	        // The popup is filled before the fade-in starts, so it never shows empty fields.
	        setupPopupView(id, popoverContainer);
	        // A tap on the container is handled here rather than by the background listener, so it
	        // hides the popup and then opens the spot's detail screen.
	        popoverContainer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                hidePopupWindow();
	                startDetailActivityWithSpotsID(id,type);
	            }
	        });

	        mSpotPopoverBackground.setVisibility(View.VISIBLE);
	        mSpotPopoverBackground.startAnimation(alphaAnimation);
	        
	    }

	    private void setupPopupView(String id, View view) {
	    	
	        if (holder == null) {
	            holder = new PopupHolder();
	            holder.name = (TextView) view.findViewById(R.id.map_spot_name);
	            holder.rankAndPrice = (TextView) view.findViewById(R.id.map_spot_rank);
	            holder.distance = (TextView) view.findViewById(R.id.map_spot_distance);
	            holder.map_spot_recommend = (TextView) view.findViewById(R.id.map_spot_recommend);
	            holder.map_lin = (LinearLayout) view.findViewById(R.id.map_lin);
	            holder.commentCount = (TextView) view.findViewById(R.id.map_spot_recommend_count);
	            holder.visitorCount = (TextView) view.findViewById(R.id.map_spot_visitor_count);
	            holder.spotPortrait = (ImageView) view.findViewById(R.id.map_spot_portrait);
	            holder.spotVisitorPortrait1 = (ImageView) view.findViewById(R.id.map_spot_visitor_portrait_1);
	            holder.spotVisitorPortrait2 = (ImageView) view.findViewById(R.id.map_spot_visitor_portrait_2);
	            holder.spotVisitorPortrait3 = (ImageView) view.findViewById(R.id.map_spot_visitor_portrait_3);
	        }
	 
	        // Parses id and compares it with each senic_id. The loop has no break, so the last
	        // match wins; ids built as ""+senic_id always parse.
	        for(int i = 0; i<list.size(); i++){
	        	if(Integer.parseInt(id) == list.get(i).senic_id){
	        		System.out.println("景区名称"+list.get(i).name);
	        		name = list.get(i).name;
	            	distance = list.get(i).distance;
	            	level_name = list.get(i).level_name;
	            	price = list.get(i).price;
	            	message_number = list.get(i).message_number;
	            	thumbnail = list.get(i).thumbnail;
	            	go_number = list.get(i).go_number;
	            	recommend = list.get(i).recommend;
	        	}
	        }
	        holder.name.setText(name); 
	        // With level_name "5A" and price "60", this reads "国家5A景区￥60元/人".
	        holder.rankAndPrice.setText("国家"+level_name+"景区￥"+price+"元/人");
	        holder.distance.setText("距离"+distance+"千米");
	        // Hides the comment row when message_number is exactly "0".
	        if(message_number.equals("0")){
	        	holder.map_lin.setVisibility(View.GONE);
	        }else{
	        	holder.map_lin.setVisibility(View.VISIBLE);
	        }
	        holder.commentCount.setText(message_number);
	        holder.visitorCount.setText(go_number);
	        //推荐景点
	        if(recommend==1){
	        // Only 1 shows the badge and only 0 hides it; any other value leaves the visibility
	        // from the previous popup.
	        holder.map_spot_recommend.setVisibility(View.VISIBLE);
	        }else if (recommend==0){
	        holder.map_spot_recommend.setVisibility(View.GONE);
	        }
	        // The thumbnail path is appended to a fixed base URL. A failed load shows
	        // R.drawable.normal, as configured in onCreateView.
	        bitmapUtils.display(holder.spotPortrait, "http://www.spotmap.example/"+thumbnail);
	    }

	    protected void startDetailActivityWithSpotsID(String id,String type) {

	        
	        // Type "1" opens the sports detail screen and "2" opens the scenic screen, each with
	        // senic_id as a string extra; any other type opens nothing.
	        if(type.equals("1")){
	        	//体育运动场馆
	        	 final Intent intent = new Intent(getActivity(), ActivitySportDetails.class);
		            intent.putExtra("senic_id", id);
		            startActivity(intent);
	        }else  if(type.equals("2")){
	        	final Intent intent = new Intent(getActivity(), ActivitySenicSimple.class);
	            intent.putExtra("senic_id", id);
	            startActivity(intent);
	        }

	    }
	protected View.OnClickListener onClickLocationListener = new View.OnClickListener() {
		//定位按钮的点击事件
		@Override
		public void onClick(View v) {
			// Switches the location layer to FOLLOWING mode with direction shown, using
			// mCurrentMarker as the icon; this class does not assign mCurrentMarker itself.
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker));
		}
	};

	/**
	 * Holds the popup's views after they are looked up once.
	 */
	private class PopupHolder {
        TextView name;
        TextView rankAndPrice;
        TextView distance;
        TextView map_spot_recommend;
        LinearLayout map_lin;
        TextView mentionCount;
        TextView commentCount;
        TextView visitorCount;
        ImageView spotPortrait;
        ImageView spotVisitorPortrait1;
        ImageView spotVisitorPortrait2;
        ImageView spotVisitorPortrait3;
    }
	    /**
	     * 定位SDK监听函数
	     */
  public class MyLocationListenner implements BDLocationListener {

      @Override
      public void onReceiveLocation(BDLocation location) {
          // mMapView is null after onDestroy, so fixes that arrive late are ignored.
          if (location == null || mMapView == null)
              return;
          MyLocationData locData = new MyLocationData.Builder()
                  .accuracy(location.getRadius())
                  .direction(100).latitude(location.getLatitude())
                  .longitude(location.getLongitude()).build();
          mBaiduMap.setMyLocationData(locData);
          // On the first fix only, this listener saves the position, requests nearby spots and
          // recentres the map.
          if (isFirstLoc) {
              isFirstLoc = false;
              LatLng ll = new LatLng(location.getLatitude(),
                      location.getLongitude());
              //记录本次地理位置
              TKSharedPrefrencedTool.getInstance(FragmentTravelMap.this.getActivity())
                      .setLastLocationPosition((float)ll.longitude, (float)ll.latitude);
              MapStatusUpdate u = MapStatusUpdateFactory
                      .newLatLng(ll);
              String longitude = ""+ll.longitude;
              String latitude = ""+ll.latitude;
              if(longitude!=null){
            	 
                  // Sends longitude first, then latitude, to the nearby-spot request.
                  get_map_senic(longitude,latitude);
              }
              mBaiduMap.animateMapStatus(u);
          }
          
          
  

      }

      public void onReceivePoi(BDLocation poiLocation) {
      }
  }
  @Override
  public void onPause() {
	  // Forwards the fragment's lifecycle to the MapView so the map pauses and resumes with it.
	  mMapView.onPause();
      super.onPause();
  }
  @Override
  public void onResume() {
	  mMapView.onResume();
      super.onResume();

  }
  @Override
  public void onDestroy() {
      // 退出时销毁定位
      mLocClient.stop();
      // 关闭定位图层
      mBaiduMap.setMyLocationEnabled(false);
      mMapView.onDestroy();
      mMapView = null;
      super.onDestroy();
  }

  /**
   * 获取当前位置附近的景区并在地图上显示
   */
  private void get_map_senic(String longitude,String latitude){
      HttpUtils http = new HttpUtils();
      
      // The coordinates become path segments, e.g. /longitude/113.6/latitude/34.7.
      http.send(HttpRequest.HttpMethod.GET, "http://www.spotmap.example/Api/Senic/get_map_senic/longitude/"+longitude+"/latitude/"+latitude,
          new RequestCallBack<String>() {

              @Override
              public void onFailure(HttpException error, String msg) {
            	  // On failure the error is only printed, so list stays null and no markers are
            	  // drawn.
            	  System.out.println("错误的接口"+msg);
              }
              @Override
              public void onSuccess(ResponseInfo<String> responseInfo) {
            	  	
            	  String data = responseInfo.result;
            	  Gson gson = new Gson();
            	  System.out.println("景区地图"+responseInfo.result);
            	  Seicbean senic = gson.fromJson(data,Seicbean.class);
            	  // Markers are drawn only when retcode is 2000; any other code leaves list and
            	  // the map unchanged.
            	  if(senic.retcode ==2000){
            		  list = senic.data;
            		  initOverlay();
            	  }
              }
          });
  }

}
