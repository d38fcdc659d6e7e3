/*
 * Searches scenic spots by name against a remote endpoint and shows the results in a list.
 * get_city_senic sends the GET request, and on a reply whose retcode is 2000 it replaces the
 * shared list field, attaches listAdapter and shows the match count. listAdapter and
 * itemClickListener both read that same list. A tap opens one of two detail screens, chosen by the
 * spot's templete value. A blank search is sent as soon as the screen opens.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.qualavo.httpbean.Seicbean;

import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivitySearchSpots extends ActivityBase {
	protected EditText edit_keyword;
	protected TextView search_count;
	protected ListView listView;
	protected List<Seicbean.Data> list;
	private BitmapUtils bitmapUtils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_spots);
		init();
	}

	private void init() {
		// Images load as ARGB_8888 with memory and disk caching, and failed loads show the normal
		// drawable.
		bitmapUtils =new BitmapUtils( ActivitySearchSpots.this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);// 网络图片获取失败后的background
		SetupOnBackListener();
		View btn_clear = findViewById(R.id.id_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-sends the search with the box's current text; it does not empty the box.
				get_city_senic(edit_keyword.getText().toString());
			}
		});

		search_count = (TextView) findViewById(R.id.id_text_search_count);

		edit_keyword = (EditText) findViewById(R.id.id_edit_key);
		edit_keyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							get_city_senic(edit_keyword.getText().toString());
							handled = true;
						}
						return handled;
					}
				});

		// The first request sends an empty name. Its reply handler uses listView, which is looked
		// up just after this call.
		get_city_senic("");

		listView = (ListView) findViewById(R.id.id_listview);

		listView.setOnItemClickListener(itemClickListener);

	}

	/**
	 * 通过城市名称获取城市，景区接口
	 */
	private void get_city_senic(String name) {
		HttpUtils httpUtils = new HttpUtils();
		// The name is URI-encoded so that spaces and non-ASCII characters fit in the path segment.
		String requestUrl = "http://www.travelguide.example/"+"Api/Senic/get_city_senic/name/"+Uri.encode(name);

		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("景区搜索" + arg0.result);
				Gson gson = new Gson();
				Seicbean seicbean = gson.fromJson(arg0.result, Seicbean.class);
				int retcode = seicbean.retcode;
				// Any other retcode leaves list and the shown count as they were.
				if (retcode==2000) {
					list = seicbean.data;
					listView.setAdapter(listAdapter);

					search_count.setText(list.size()+"");
				}
			}

		});
	}
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			Intent intent = new Intent();
			// A templete of 1 opens ActivitySportDetails and 2 opens ActivitySenicSimple, each
			// passing senic_id as a string; any other value does nothing.
			if(list.get(arg2).templete==1){  //精致模板
				System.out.println("点击的 景区ID" + list.get(arg2).senic_id+"");
				intent.setClass(ActivitySearchSpots.this, ActivitySportDetails.class);
				intent.putExtra("senic_id", list.get(arg2).senic_id+"");

				ActivitySearchSpots.this.startActivity(intent);
			}else if(list.get(arg2).templete==2){   //简单模板的
				System.out.println("点击的 景区ID" + list.get(arg2).senic_id+"");
				intent.setClass(ActivitySearchSpots.this, ActivitySenicSimple.class);
				intent.putExtra("senic_id", list.get(arg2).senic_id+"");

				ActivitySearchSpots.this.startActivity(intent);
			}
		}
	};
	protected BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Reports no rows until a successful reply has set list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			View v = view;
			if (v == null) {
				// A row is inflated only when there is no view to recycle, but its child views are
				// looked up again on every call.
				v = getLayoutInflater().inflate(R.layout.spot_list_item, null);
			}

			ImageView image = (ImageView) v.findViewById(R.id.id_spot_image);
			
			ImageView rec_title = (ImageView) v.findViewById(R.id.rec_title);
			rec_title.setVisibility(View.GONE);
			TextView name = (TextView) v.findViewById(R.id.id_name_text);
			TextView rank_price = (TextView) v.findViewById(R.id.id_rank_text);
			TextView type = (TextView) v.findViewById(R.id.id_type_text);
			TextView distance = (TextView) v
					.findViewById(R.id.id_distance_text);
			TextView description = (TextView) v
					.findViewById(R.id.id_description_text);

			// thumbnail is a path relative to the site root and is appended to the same base
			// address as the API.
			bitmapUtils.display(image, "http://www.travelguide.example/" + list.get(position).thumbnail);

			name.setText(list.get(position).name);
			// Joins the level name and the per-person price into one line between fixed labels.
			rank_price.setText("国家" + list.get(position).level_name + " "+ list.get(position).price + "元/人");
			type.setText(list.get(position).cate_name);
			distance.setVisibility(View.GONE);
			description.setText(list.get(position).short_description);

			return v;
		}
	};
}
