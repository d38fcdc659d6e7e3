/*
 * Shows scenic spots near the last stored location and opens a detail screen for the one tapped.
 * init reads the stored coordinates and calls get_map_senic. On a response with retcode 2000, that
 * call stores the parsed entries in list and installs a new SpotListAdapter. The adapter's rows
 * and the click listener both index into that shared list, so its order fixes which spot each
 * position means. A tap picks one of two detail activities from the entry's templete value and
 * passes senic_id as a string.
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
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityTourguide extends ActivityBase {

	private ListView list_tour;
	private BitmapUtils bitmapUtils;

	private List<Seicbean.Data> list;
	private SpotListAdapter listAdapter;
	private float lon;
	private float lan;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_guide);
		init();
	}

	private void init() {
		this.SetupOnBackListener();

		list_tour = (ListView) findViewById(R.id.list_tour);

		// One BitmapUtils instance serves every row the adapter binds, with memory and disk
		// caching on and ARGB_8888 decoding.
		bitmapUtils = new BitmapUtils(ActivityTourguide.this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);

		// Element 0 of the stored position is taken as longitude and element 1 as latitude, the
		// order get_map_senic expects.
		lon = TKSharedPrefrencedTool.getInstance(ActivityTourguide.this)
				.getLastLocationPosition()[0];
		lan = TKSharedPrefrencedTool.getInstance(ActivityTourguide.this)
				.getLastLocationPosition()[1];

		// Concatenating with "" turns each float into its decimal text, so 116.4f becomes "116.4"
		// in the request path.
		get_map_senic(lon + "", lan + "");

		list_tour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// templete 1 opens ActivitySportDetails and 2 opens ActivitySenicSimple; any other
				// value makes the tap do nothing.
				if (list.get(position).templete == 1) {
					System.out.println("点击的 景区ID" + list.get(position).senic_id);
					Intent intent = new Intent(ActivityTourguide.this,
							ActivitySportDetails.class);
					// Appending "" makes the extra a String, so the receiving activity must read
					// senic_id as a string.
					intent.putExtra("senic_id", list.get(position).senic_id
							+ "");
					startActivity(intent);
				} else if (list.get(position).templete == 2) {
					System.out.println("点击的 景区ID" + list.get(position).senic_id);
					Intent intent = new Intent(ActivityTourguide.this,
							ActivitySenicSimple.class);
					intent.putExtra("senic_id", list.get(position).senic_id
							+ "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The coordinates go into the URL as path segments, after /longitude/ and /latitude/, not as
	 * query parameters.
	 */
	private void get_map_senic(String longitude, String latitude) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.tourapp.example/Api/Senic/get_map_senic/longitude/"
						+ longitude + "/latitude/" + latitude,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request is only logged, so list and the adapter keep whatever
						// they held before.
						System.out.println("错误的接口" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("景点列表的数据" + result);
						Gson gson = new Gson();
						Seicbean seicbean = gson.fromJson(result,
								Seicbean.class);
						// Only retcode 2000 replaces list, and each success builds a fresh adapter
						// instead of refreshing the old one.
						if (seicbean.retcode == 2000) {
							list = seicbean.data;
							listAdapter = new SpotListAdapter();
							list_tour.setAdapter(listAdapter);
						}
					}
				});
	}

	private class SpotListAdapter extends BaseAdapter {
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as is, and every field below is rebound, so no value
			// from an earlier position stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityTourguide.this)
						.inflate(R.layout.spot_list_item, null);
			}
			ImageView imageSpot = (ImageView) convertView
					.findViewById(R.id.id_spot_image);
			TextView name = (TextView) convertView
					.findViewById(R.id.id_name_text);
			TextView rank_price = (TextView) convertView
					.findViewById(R.id.id_rank_text);
			TextView type = (TextView) convertView
					.findViewById(R.id.id_type_text);
			TextView distance = (TextView) convertView
					.findViewById(R.id.id_distance_text);
			TextView description = (TextView) convertView
					.findViewById(R.id.id_description_text);

			ImageView rec_title = (ImageView) convertView
					.findViewById(R.id.rec_title);
			// The recommendation badge in the shared row layout is hidden for every spot on this
			// screen.
			rec_title.setVisibility(View.GONE);
			// thumbnail is appended to the site root, so it is handled as a path relative to that
			// host.
			bitmapUtils.display(imageSpot, "http://www.tourapp.example/"
					+ list.get(position).thumbnail);
			name.setText(list.get(position).name);
			// Builds the text as "国家" + level_name + " " + price + "元/人", e.g. level 5A and price
			// 60 give "国家5A 60元/人".
			rank_price.setText("国家" + list.get(position).level_name + " "
					+ list.get(position).price + "元/人");
			type.setText(list.get(position).cate_name);
			float km = list.get(position).distance;
			// The cast drops the fraction, so a distance of 3.9 shows as "距离3km" and 0.4 as
			// "距离0km".
			int dis = (int) km;
			distance.setText("距离" + dis + "km");
			description.setText(list.get(position).short_description);

			return convertView;
		}

		@Override
		public int getCount() {
			// The row count is the size of the list set in onSuccess.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
