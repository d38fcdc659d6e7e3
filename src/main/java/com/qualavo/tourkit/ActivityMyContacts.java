package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.MyFriend;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityMyContacts extends ActivityBase{

	protected ListView listView ;
	private List<MyFriend.Data> list;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_contacts);
		
		init();
	}
	
	private void init() {
		SetupOnBackListener();
		
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		
		my_friend(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		listView = (ListView) findViewById(R.id.id_listview);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	
	private void my_friend(String uid){
		System.out.println("传过去的值"+uid);
        new HttpUtils().send(HttpRequest.HttpMethod.GET,"http://www.tourapp.example/Api/users/my_friend/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("错误"+arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("我的好友" + responseInfo.result);
				
				String result = responseInfo.result;
				Gson gson = new Gson();
				MyFriend myfriend = gson.fromJson(result, MyFriend.class);
				if(myfriend.retcode == 2000 && myfriend.data != null){
					
					list = myfriend.data;
					listView.setAdapter(listAdapter);
				}else{
					Utils.showToast(ActivityMyContacts.this, "您还没有 好友");
				}
			}
        	
        });	
	}

	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		     Intent intent = new Intent(ActivityMyContacts.this , ActivityNearbyDetail.class);
			 String	id = list.get(arg2).user_id;
		     intent.putExtra("id", id);
		     intent.putExtra("tag", "message");
		     startActivity(intent);
		}
	};
	
	protected BaseAdapter listAdapter = new BaseAdapter() {



		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if(arg1  == null){
				LayoutInflater Flater = getLayoutInflater();
				arg1 = Flater.inflate(R.layout.list_contact_item, null);
			}
			
			CircularImage id_item_portrait = (CircularImage)arg1.findViewById(R.id.id_item_portrait);
			TextView id_item_text = (TextView)arg1.findViewById(R.id.id_item_text);
			
			bitmapUtils.display(id_item_portrait, "http://www.tourapp.example/" + list.get(arg0).avatar);
			id_item_text.setText(list.get(arg0).user_name);
			
			return arg1;
		}
	};
	
}
