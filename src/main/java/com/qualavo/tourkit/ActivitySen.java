/*
 * Lists the scenic spots of one city and returns the tapped spot to the screen that started this
 * one. init reads the city id from the "cityid" extra and passes it to ticket_list. When the
 * reply's retcode is 2000, it fills the shared list and attaches a new MyAdapter; any other
 * retcode shows the reply's message as a toast. A tap sends senic_id and name back through
 * setResult and closes the screen.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.TicketListbean;
import com.qualavo.tourkit.util.Utils;

import java.util.List;

import mobi.norvetra.youbei.R;

/**
 * 所有景区列表
 */

public class ActivitySen extends ActivityBase {

	private List<TicketListbean.Data> list;
	private ListView list_tour_buy;
	private MyAdapter myadapter;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sen);
		
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		
		SetupOnBackListener();
		  bitmapUtils =new BitmapUtils( ActivitySen.this);
        // RGB_565 stores each pixel in half the memory of ARGB_8888 and drops the alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片质量
        bitmapUtils.configMemoryCacheEnabled(true);//设置内存可用
        bitmapUtils.configDiskCacheEnabled(true);//设置硬盘可用
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);//网络图片获取失败后的background
		            
        String city_id=getIntent().getStringExtra("cityid");
        System.out.println("我的城市ID"+city_id);
		ticket_list(city_id);
		
		///景区列表的点击事件
		list_tour_buy=(ListView) findViewById(R.id.list_tour_buy);
		list_tour_buy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				// The tapped spot's id and name go back to the caller under "sendid" and
				// "sendname".
				intent.putExtra("sendid", list.get(arg2).senic_id);
				intent.putExtra("sendname", list.get(arg2).name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * 购票列表请求数据
	 */
	private void ticket_list(final String city_id){
		System.out.println("传过去的城市ID"+city_id);
		HttpUtils httpUtils=new HttpUtils();
		// The city id is appended without encoding as the last path segment.
		String requestUrl="http://www.travelguide.example/"+"Api//Users/get_senic_by_cityid/city_id/"+city_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String data=arg0.result;
				System.out.println("我的数据"+data);
				
				Gson gson=new Gson();
				TicketListbean ticketListbean=gson.fromJson(data, TicketListbean.class);
				String msg=ticketListbean.msg;
				int retcode=ticketListbean.retcode;
				if(retcode==2000){
					list=ticketListbean.data;
					// The adapter is built only after list is set, because getCount reads
					// list.size() directly.
					myadapter=new MyAdapter(ActivitySen.this);
					list_tour_buy.setAdapter(myadapter);
				}else{
					Utils.showToast(ActivitySen.this, msg);
				}
			}
		});
	}
	
	private class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public MyAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Relies on list being non-null, which holds because the adapter is created only after
			// a successful reply has set it.
			return list.size();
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call, and the recycled view passed in is not used.
			View view=inflater.inflate(R.layout.item_tour_buy, null);
			TextView txt_item_tour_buy_name=(TextView) view.findViewById(R.id.txt_item_tour_buy_name);
			TextView txt_tourbuy_level=(TextView) view.findViewById(R.id.txt_tourbuy_level);
			TextView txt_tourbuy_price=(TextView) view.findViewById(R.id.txt_tourbuy_price);
			ImageView image_tourbuy=(ImageView) view.findViewById(R.id.image_tourbuy);
			txt_item_tour_buy_name.setText(list.get(arg0).name);
			txt_tourbuy_level.setText("国家"+list.get(arg0).level_name+"旅游胜地");
			// The price is hidden on this screen.
			txt_tourbuy_price.setVisibility(View.GONE);
			///加载图片
			bitmapUtils.display(image_tourbuy, "http://www.travelguide.example/"+list.get(arg0).thumbnail);
			
			///有城市ID时显示地址而不是景区级别
			String city_id=getIntent().getStringExtra("cityid");
			if(city_id!=null){
				txt_tourbuy_level.setText(list.get(arg0).address);
			}
			return view;
		}
		
	}
}
