/*
 * Lists the signed-in user's travel notes. init fetches them with a GET whose path ends in the
 * stored user id, and on retcode 2000 stores the parsed list and hands it to a TravelNoteAdapter.
 * Tapping a row opens ActivityTravelNotesDetail with that note's fields copied into extras. The
 * click handler reads the same list_travels field, which stays null until a fetch succeeds.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Recommendtravelbean;
import com.qualavo.tourkit.adapter.TravelNoteAdapter;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.List;

import mobi.norvetra.youbei.R;

/**
 * 我的游记页面
 */
public class ActivityMytravels extends ActivityBase{
	private ListView listView;
	/**
	 * Notes from the last successful fetch, indexed by list position in the click handler.
	 */
	private List<Recommendtravelbean.Data> list_travels;
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_travels);
		init();
	}

	private void init() {
		SetupOnBackListener();
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		listView=(ListView)findViewById(R.id.id_listview_mytravels);
		my_travels(TKSharedPrefrencedTool.getInstance(ActivityMytravels.this).getUser_id());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ActivityMytravels.this,ActivityTravelNotesDetail.class);	
				intent.putExtra("avatar", list_travels.get(position).avatar);
				intent.putExtra("average_money", list_travels.get(position).average_money);
				intent.putExtra("dateline", list_travels.get(position).dateline);
				intent.putExtra("description", list_travels.get(position).description);
				intent.putExtra("image", list_travels.get(position).image);
				intent.putExtra("like_number", list_travels.get(position).like_number);
				intent.putExtra("peoples", list_travels.get(position).peoples);
				// The note's head_image is passed under the key "senic_image".
				intent.putExtra("senic_image", list_travels.get(position).head_image);
				intent.putExtra("times", list_travels.get(position).times);
				intent.putExtra("title", list_travels.get(position).title);
				intent.putExtra("user_name", list_travels.get(position).user_name);
				intent.putExtra("month", list_travels.get(position).month);
				startActivity(intent);
			}
		});
	}
	/**
	 * The uid is appended to the URL path rather than sent as a query parameter. A retcode other
	 * than 2000 leaves the list as it was, and transport failures are ignored.
	 */
	private void my_travels(String uid) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.tourapp.example/Api/Users/my_travels/uid/"+uid,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				String data = paramResponseInfo.result;
				System.out.println("我的精选游记"+data);
				Gson gson = new Gson();
				// Gson maps the body onto Recommendtravelbean; its data list becomes both the
				// adapter's source and list_travels, so row positions and click indices line up.
				Recommendtravelbean bean = gson.fromJson(data, Recommendtravelbean.class);
				if (bean.retcode == 2000) {
					list_travels = bean.data;
					TravelNoteAdapter noteAdapter = new TravelNoteAdapter(ActivityMytravels.this, R.layout.horizontal_list_item_travel_note, list_travels);
					listView.setAdapter(noteAdapter);
				}
			}
		});
	}
}
