/*
 * Shows what lies around one scenic spot. init reads the spot id from the intent and the last
 * saved location, then sends one GET request; onSuccess parses the JSON into Peripherbean. When
 * retcode is 2000, the hotel and scenic lists are stored in fields, and each non-null list gets
 * its own adapter on its grid. Both adapters read those fields directly, and the grid click
 * listeners index the same lists to choose which detail screen to open.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Peripherbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.view.MultiGridView;

import java.text.DecimalFormat;
import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivitySenicPeriphery extends ActivityBase {
    /**
     * Shared by both adapters to load item images. init configures it with memory and disk caching
     * and a fallback drawable for failed loads.
     */
    private BitmapUtils bitmapUtils;
	private MultiGridView per_gridview_senic,per_gridview_hotel;
	private String senic_id;
	/**
	 * Filled from the last saved location: index 0 of the stored pair goes to lon and index 1 goes
	 * to lan.
	 */
	private float lan,lon;
	private SenicAdapter myadapter;
	/**
	 * Stays null until a successful response arrives. The adapters and the click listeners index
	 * these same lists, so an adapter is only set after its list is assigned.
	 */
	private List<Peripherbean.Senic> seniclist;
	private HoteAdapter hoteadapter;
	private List<Peripherbean.Hotel> hotellist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senic_periphery);
		init();
		
	}

	private void init() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		
		SetupOnBackListener();
		
		per_gridview_senic=(MultiGridView) findViewById(R.id.per_gridview_senic);
		per_gridview_hotel=(MultiGridView) findViewById(R.id.per_gridview_hotel);
		// The caller must pass the spot id under the key senic_id, because it is placed in the
		// request path.
		senic_id=getIntent().getStringExtra("senic_id");
		lon=TKSharedPrefrencedTool.getInstance(this).getLastLocationPosition()[0];
		lan=TKSharedPrefrencedTool.getInstance(this).getLastLocationPosition()[1];
		
		// lan fills the latitude slot and lon fills the longitude slot. Each float becomes text
		// through String.valueOf, so 30.5f is sent as 30.5.
		senic_around_recommend(senic_id,String.valueOf(lan),String.valueOf(lon));
		
		per_gridview_senic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//首先取出templete值，若是1则是运动类型页面，若是2则是简单类型
				int templite=seniclist.get(position).templete;
				// Any templete value other than 1 or 2 falls through both branches and opens
				// nothing.
				if(templite==1){
					Intent sport_details=new Intent(ActivitySenicPeriphery.this,ActivitySportDetails.class);
					sport_details.putExtra("senic_id", seniclist.get(position).senic_id);
					startActivity(sport_details);
				}else if(templite==2){
					Intent senic_simple=new Intent(ActivitySenicPeriphery.this,ActivitySenicSimple.class);
					senic_simple.putExtra("senic_id", seniclist.get(position).senic_id);
					startActivity(senic_simple);
				}
			}
		});
		
		per_gridview_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent hotel=new Intent(ActivitySenicPeriphery.this,ActivityHotelDetalis.class);
				// The position indexes hotellist directly, which matches the order HoteAdapter
				// shows the items in.
				hotel.putExtra("hotel_id", hotellist.get(position).hotel_id);
				startActivity(hotel);
			}
		});
	}

	//网络拿数据
	private void senic_around_recommend(final String senic_id, String lat, String lot) {
		HttpUtils mhttputils=new HttpUtils();
		// The request runs asynchronously, so init returns and both click listeners are set before
		// any data arrives. The spot id and both coordinates are spliced into the path as separate
		// segments.
		mhttputils.send(HttpRequest.HttpMethod.GET, "http://www.tourapp.example/Api/Senic/senic_around_recommend/senic_id/"+senic_id+"/latitude/"+lat+"/longitude/"+lot, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("我的数据"+responseInfo.result);
				//建立Gson对象
				Gson mygson=new Gson();
				//解析数据
				Peripherbean peribebean=mygson.fromJson(responseInfo.result, Peripherbean.class);
				// Only a retcode of 2000 replaces the lists and installs adapters. Any other code
				// leaves both grids as they were.
				if(peribebean.retcode==2000){
					hotellist = peribebean.data.hotel;
					seniclist = peribebean.data.senic;
					//处理GridView数据
					if(seniclist!=null){
						// A fresh adapter is built on each success. A list that comes back null
						// leaves its grid without a new adapter.
						myadapter=new SenicAdapter();
						per_gridview_senic.setAdapter(myadapter);
					}
					//处理hotelGridView数据
					if(hotellist!=null){
						hoteadapter=new HoteAdapter();
						per_gridview_hotel.setAdapter(hoteadapter);
					}
				}
			}
		});
	}
	//酒店数据适配器
	private class HoteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hotellist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call, using the same item layout as the scenic
			// grid. Hotels carry no distance, so that text view is hidden below.
			View senic_view=LayoutInflater.from(ActivitySenicPeriphery.this).inflate(R.layout.item_senic_peripher, null);
			ImageView id_best_place_image=(ImageView) senic_view.findViewById(R.id.id_best_place_image);
			TextView id_best_place_name_distance=(TextView) senic_view.findViewById(R.id.id_best_place_name_distance);
			TextView id_best_place_name=(TextView) senic_view.findViewById(R.id.id_best_place_name);
			
			// The image path from the response is appended to the site root to form the full image
			// address.
			bitmapUtils.display(id_best_place_image, "http://www.tourapp.example/"+hotellist.get(position).image);
			id_best_place_name_distance.setVisibility(View.GONE);
			id_best_place_name.setText(hotellist.get(position).name);
			return senic_view;
		}
		
	}
	
	//景点数据适配器
	private class SenicAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return seniclist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View senic_view=LayoutInflater.from(ActivitySenicPeriphery.this).inflate(R.layout.item_senic_peripher, null);
			ImageView id_best_place_image=(ImageView) senic_view.findViewById(R.id.id_best_place_image);
			TextView id_best_place_name_distance=(TextView) senic_view.findViewById(R.id.id_best_place_name_distance);
			TextView id_best_place_name=(TextView) senic_view.findViewById(R.id.id_best_place_name);
			
			bitmapUtils.display(id_best_place_image, "http://www.tourapp.example/"+seniclist.get(position).thumbnail);
			//保留一位小数
			float juli=seniclist.get(position).distance;
			// The pattern .0 keeps one decimal and requires no integer digit, so a distance of
			// 3.46 shows as 3.5km and 0.8 shows as .8km.
			DecimalFormat df = new DecimalFormat(".0");
			id_best_place_name_distance.setText(df.format(juli)+"km");
			id_best_place_name.setText(seniclist.get(position).name);
			return senic_view;
		}
		
	}
	
}
