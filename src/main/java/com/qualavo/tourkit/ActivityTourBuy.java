/*
 * Lists the tickets for the city last saved in shared preferences, and opens the ticket purchase
 * screen for the tapped row. onCreate sets the layout, and init then configures the image loader,
 * sends an asynchronous GET for the city's ticket list and wires up row clicks. When the response
 * has the success code, the parsed Data list goes into the field list and a new adapter is
 * attached. The adapter and the click handler both read that shared field by position, so no rows
 * appear until the response has arrived.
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
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityTourBuy extends ActivityBase {
	private List<TicketListbean.Data> list;
	private ListView list_tour_buy;
	private BitmapUtils bitmapUtils;
	private MyAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_buy);
		SetupOnBackListener();
		init();
	}

	private void init() {
		bitmapUtils = new BitmapUtils(this);
		// RGB_565 stores each pixel in two bytes with no alpha, which cuts the memory used by
		// cached thumbnails.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		// The request is sent before list_tour_buy is assigned, and the callback that uses that
		// view runs only when the asynchronous response comes back.
		ticket_list();
		list_tour_buy = (ListView) findViewById(R.id.list_tour_buy);
		list_tour_buy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ActivityTourBuy.this,
						ActivityBuyTicket.class);
				// arg2 is the tapped row's position, and it matches the index in list because
				// getView fills each row from list.get(position).
				intent.putExtra("senic_id", list.get(arg2).senic_id);
				startActivity(intent);
			}
		});

	}

	private void ticket_list() {
		String city_id = TKSharedPrefrencedTool.getInstance(this)
				.getLastLocationCity_id();
		System.out.println("传过去的城市ID" + city_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.tourapp.example/Api/Ticket/ticket_list/city_id/"
						+ city_id, new RequestCallBack<String>() {

					// On failure no adapter is set, so the list stays empty; the user is told why.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showToast(ActivityTourBuy.this, "网络错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String data = response.result;
						System.out.println("我的数据" + data);
						Gson gson = new Gson();
						// Gson maps the JSON body onto TicketListbean, from which retcode, msg and
						// data are read.
						TicketListbean obj = gson.fromJson(data,
								TicketListbean.class);
						String msg = obj.msg;
						// 2000 is the success code of the ticket list API
						if (obj.retcode == 2000) {
							// Each successful response replaces the whole list and attaches a
							// freshly built adapter.
							list = obj.data;
							myadapter = new MyAdapter(ActivityTourBuy.this);
							list_tour_buy.setAdapter(myadapter);
						} else {
							Utils.showToast(ActivityTourBuy.this, msg);
						}

					}
				});

	}

	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// This is safe to call because the adapter is only created after list has been
			// assigned in onSuccess.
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view = inflater.inflate(R.layout.item_tour_buy, null);
			TextView txt_item_tour_buy_name = (TextView) view
					.findViewById(R.id.txt_item_tour_buy_name);
			TextView txt_tourbuy_level = (TextView) view
					.findViewById(R.id.txt_tourbuy_level);
			TextView txt_tourbuy_price = (TextView) view
					.findViewById(R.id.txt_tourbuy_price);
			ImageView image_tourbuy = (ImageView) view
					.findViewById(R.id.image_tourbuy);
			txt_item_tour_buy_name.setText(list.get(position).name);
			txt_tourbuy_level
					.setText("国家" + list.get(position).level_name + "旅游胜地");
			txt_tourbuy_price.setText(list.get(position).price
					+ "元起");
			// thumbnail is appended to the site root, and if loading fails the R.drawable.normal
			// image set in init is shown.
			bitmapUtils.display(image_tourbuy,"http://www.tourapp.example/"+ list.get(position).thumbnail);
			return view;

		}

	}

}
