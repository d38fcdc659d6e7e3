/*
 * Lists nearby scenic spots fetched from the server, with a sort or filter chosen by option
 * string. The stored last location feeds every request, starting with an unfiltered one when the
 * view is created. A successful response replaces the shared list and installs a new
 * SpotListAdapter that reads from it. Tapping a row opens one of two detail screens, picked by the
 * item's templete value.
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
import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class FragmentList extends FragmentBase {

	/**
	 * Option strings accepted by sortWithOptions; each maps to a fixed set of dis, active and type
	 * arguments.
	 */
	public static String SORT_OPTION_DEFAULT = "dis";
	public static String SORT_OPTION_TYPE_ONE = "type_1";
	public static String SORT_OPTION_TYPE_TWO = "type_2";
	public static String SORT_OPTION_TYPE_THREE = "type_3";
    public static String SORT_OPTION_COUNT = "count";
	protected View btn_sort;

	protected ListView listView;

	protected ArrayList<SenicRegion> senic_spots;

	private BitmapUtils bitmapUtils;
	/**
	 * Stays null until the first response with retcode 2000. The adapter and the click listener
	 * read it only after that, since no adapter is set before then.
	 */
	private List<Seicbean.Data> list;// 景区列表数据
	/**
	 * Longitude and latitude from the last stored location, indexes 0 and 1, reused by every sort
	 * request.
	 */
	private float lon;
	private float lan;
	private SpotListAdapter listAdapter;

	public void sortWithOptions(String option) {
		// Each option sends fixed flags. "dis" sends dis=1 only, "count" sends dis=1 and active=1,
		// and "type_1" to "type_3" send type 1 to 3 with no ordering. Any other option sends no
		// request.
		if (option.equals(SORT_OPTION_DEFAULT)) {
			// Float to text uses Java's float formatting, so 113.25f becomes "113.25".
			get_map_senic(lon+"", lan+"", "1", "", "");
		} else if(option.equals(SORT_OPTION_COUNT)){
			System.out.println("开始接口");
			get_map_senic(lon+"", lan+"", "1", "1", "");
		}else if (option.equals(SORT_OPTION_TYPE_ONE)) {
			get_map_senic(lon+"", lan+"", "", "", "1");
		} else if (option.equals(SORT_OPTION_TYPE_TWO)) {
			get_map_senic(lon+"", lan+"", "", "", "2");
		}else if (option.equals(SORT_OPTION_TYPE_THREE)) {
			get_map_senic(lon+"", lan+"", "", "", "3");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		listView = (ListView) v.findViewById(R.id.id_listview);

	

		bitmapUtils = new BitmapUtils(getActivity());
		// ARGB_8888 keeps full colour at four bytes per pixel. Both caches are on, so thumbnails
		// seen before load without a new download.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);// 设置图片压缩类型
		bitmapUtils.configMemoryCacheEnabled(true);// 设置可缓存到内存
		bitmapUtils.configDiskCacheEnabled(true);// 设置可缓存到磁盘
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);

		// Two reads of the same stored pair: element 0 is used as longitude and element 1 as
		// latitude.
		lon = TKSharedPrefrencedTool.getInstance(getActivity())
				.getLastLocationPosition()[0];
		lan = TKSharedPrefrencedTool.getInstance(getActivity())
				.getLastLocationPosition()[1];

	
		// The first load sends all three flags empty, so the server applies no distance sort,
		// activity filter or type.
		get_map_senic(lon + "", lan + "", "", "", "");
	
		listView.setOnItemClickListener(itemClickListener);
		return v;
	}

	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// templete 1 opens ActivitySportDetails and 2 opens ActivitySenicSimple, both given
			// senic_id as text. Any other value ignores the tap.
			if (list.get(position).templete == 1) {
				System.out.println("点击的 景区ID"
						+ list.get(position).senic_id);
				Intent intent = new Intent(getActivity(),
						ActivitySportDetails.class);
				intent.putExtra("senic_id",
						list.get(position).senic_id + "");
				startActivity(intent);
			} else if (list.get(position).templete == 2) {
				System.out.println("点击的 景区ID"
						+ list.get(position).senic_id);
				Intent intent = new Intent(getActivity(),
						ActivitySenicSimple.class);
				intent.putExtra("senic_id",
						list.get(position).senic_id + "");
				startActivity(intent);
			}
		}
	};

	/**
	 * @param longitude 指定经度
	 * @param latitude 指定纬度
	 * @param dis 需要传参为1，表示按距离排序（不需要传值）
	 * @param active 需要传参为1，表示有活动（不需要传值）
	 * @param type 类型模板
	 */
	private void get_map_senic(String longitude, String latitude,
			String dis, String active, String type) {
		HttpUtils http=new HttpUtils();
		// Arguments become path segments, and empty ones leave empty segments. For example, the
		// first load with lon 113.25 and lat 23.1 requests
		// .../longitude/113.25/latitude/23.1/dis//active//type/.
		http.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/Api/Senic/get_map_senic"+"/longitude/"+longitude+"/latitude/"+latitude+"/dis/"+dis+"/active/"+active+"/type/"+type, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String  msg) {
				// A network failure is only printed, and the list keeps its previous contents.
				System.out.println("错误的接口"+msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String data = arg0.result;
				System.out.println("景点列表的数据" + data);
				Gson gson = new Gson();
				// Gson maps the body onto Seicbean; a body that is not valid JSON makes fromJson
				// throw, and the exception is not caught here.
				Seicbean seicbean = gson.fromJson(data, Seicbean.class);
				// A retcode other than 2000 leaves the old list and adapter in place.
				if (seicbean.retcode == 2000) {
					list = seicbean.data;
					// A new adapter is built per response instead of notifying the old one, so the
					// list scrolls back to the top after each sort.
					listAdapter = new SpotListAdapter();
					listView.setAdapter(listAdapter);

				}
			}
			
		});
	}

	/**
	 * Inner class that reads the outer list field directly; getCount therefore needs that list to
	 * be set before the adapter is attached.
	 */
	private class SpotListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their child views are looked up again on every call,
			// with no view holder.
			if (convertView == null) {
				convertView = getLayoutInflater(getArguments()).inflate(
						R.layout.spot_list_item, null);
			}
			ImageView logo_image = (ImageView) convertView
					.findViewById(R.id.id_spot_image);
			ImageView id_image = (ImageView) convertView
					.findViewById(R.id.id_image);
			ImageView rec_title = (ImageView) convertView
					.findViewById(R.id.rec_title);

			TextView name_text = (TextView) convertView
					.findViewById(R.id.id_name_text);
			TextView rank_text = (TextView) convertView
					.findViewById(R.id.id_rank_text);
			TextView type_text = (TextView) convertView
					.findViewById(R.id.id_type_text);

			TextView distance_text = (TextView) convertView
					.findViewById(R.id.id_distance_text);
			TextView guide_text = (TextView) convertView
					.findViewById(R.id.id_description_text);

			// Thumbnails are relative paths appended to the server root. Failed loads show
			// R.drawable.normal, as configured in onCreateView.
			bitmapUtils.display(
					logo_image,
					"http://www.app-server.example/"
							+ list.get(position).thumbnail);
			name_text.setText(list.get(position).name);
			
			int is_active = list.get(position).active;
			// Any positive active value shows the activity badge; zero or negative hides it.
			if (is_active > 0) {
				id_image.setVisibility(View.VISIBLE);
			} else {
				id_image.setVisibility(View.GONE);
			}

			rank_text.setText("国家" + list.get(position).level_name + " "
					+ list.get(position).price + "元/人");
			type_text.setText(list.get(position).cate_name);
			float distance = list.get(position).distance;
			// The cast drops the fraction, so a distance of 3.8 shows as "距离3km".
			distance_text.setText("距离" + (int) distance + "km");
			guide_text.setText(list.get(position).short_description);

			int recommen_id = list.get(position).recommend;
			// Only a recommend value of exactly 1 shows the recommendation badge.
			if (recommen_id == 1) {
				rec_title.setVisibility(View.VISIBLE);
			} else {
				rec_title.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

}
