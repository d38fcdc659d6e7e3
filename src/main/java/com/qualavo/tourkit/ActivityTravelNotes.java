/*
 * Lists recommended travel notes and lets a logged-in user start writing one. init wires the write
 * button, sets the row click handler, and then calls get_recommend_travel. On success that call
 * sets list_travels and a TravelNoteAdapter from the same parsed list, so the tapped positions
 * match. A tap copies the chosen note's fields one by one into Intent extras for
 * ActivityTravelNotesDetail, so the detail screen needs no further request.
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
import com.qualavo.tourkit.util.TourKitUtil;

import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityTravelNotes extends ActivityBase {
	/**
	 * Request code that writeTravelNotes passes to startActivityForResult.
	 */
	private static int WRITE_REQUEST_CODE = 100;
	private int width;
	private View btn_write;
	private ListView listView;

	private List<Recommendtravelbean.Data> list_travels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_notes);
		init();
	}

	private void init() {
		this.SetupOnBackListener();

		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		btn_write = findViewById(R.id.id_btn_write_travel_notes);
		btn_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkLogin decides whether the writing screen opens; when it returns false this
				// handler does nothing more.
				if (TourKitUtil.checkLogin(ActivityTravelNotes.this)) {
					writeTravelNotes();
				}
			}
		});
		listView = (ListView) findViewById(R.id.id_listview);
		// arg2 is the tapped position. It indexes list_travels, which must be the same list the
		// adapter shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(ActivityTravelNotes.this,
						ActivityTravelNotesDetail.class);

				intent.putExtra("avatar", list_travels.get(arg2).avatar);
				intent.putExtra("average_money",
						list_travels.get(arg2).average_money);
				intent.putExtra("dateline", list_travels.get(arg2).dateline);
				intent.putExtra("description",
						list_travels.get(arg2).description);
				intent.putExtra("image", list_travels.get(arg2).image);
				// Keys and fields do not pair by name: the "head_image" extra carries the note's
				// image, and "senic_image" below carries head_image. The detail screen must read
				// them under these keys.
				intent.putExtra("head_image", list_travels.get(arg2).image);
				intent.putExtra("like_number", list_travels.get(arg2).like_number);
				intent.putExtra("peoples", list_travels.get(arg2).peoples);
				intent.putExtra("senic_image",
						list_travels.get(arg2).head_image);
				intent.putExtra("times", list_travels.get(arg2).times);
				intent.putExtra("title", list_travels.get(arg2).title);
				intent.putExtra("user_name", list_travels.get(arg2).user_name);
				// Each extra uses the type of its bean field, so the detail activity must read
				// each key with the matching getter.
				intent.putExtra("month", list_travels.get(arg2).month);

				startActivity(intent);
			}
		});
		get_recommend_travel();
	}

	private void onClickItem(int pos) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityTravelNotesDetail.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void writeTravelNotes() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityWriteTravelNotes.class);
		// The result returns through onActivityResult, which only calls super, so the list is not
		// reloaded after a note is written.
		startActivityForResult(intent, WRITE_REQUEST_CODE);
	}

	private void get_recommend_travel() {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.tourapp.example/Api/users/get_recommend_travel/show_number/",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("我的精选游记" + result);
						Gson gson = new Gson();
						Recommendtravelbean recommendtravelbean = gson.fromJson(
								result, Recommendtravelbean.class);
						// The adapter and list_travels are replaced only on retcode 2000. Other
						// codes and request failures leave the list as it was.
						if (recommendtravelbean.retcode == 2000) {
							list_travels = recommendtravelbean.data;
							// The adapter gets the row layout and the same list object held in
							// list_travels, keeping adapter positions equal to list indices.
							TravelNoteAdapter adapter = new TravelNoteAdapter(
									ActivityTravelNotes.this,
									R.layout.horizontal_list_item_travel_note,
									list_travels);
							listView.setAdapter(adapter);
						}
					}
				});
	}
}
