/*
 * Shows the user's coupons. When opened with a type extra, it acts as a picker that returns the
 * tapped coupon to the caller. init starts the request for all coupons and reads type from the
 * Intent. The response handler stores in list either every coupon or, for type "1", only those
 * with status 0. MyAdapter and the click handler both index that list by position.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.CouponBean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityCoupon extends ActivityBase {

	private ListView listView;
	private ListView list_coupon;
	/**
	 * The coupons currently displayed. The adapter's count, its rows and the picker result all
	 * read it, so it must be set before an adapter is attached.
	 */
	public List<CouponBean> list;
	private MyAdapter myadapter;
	public String type;// 为1时只列出未使用的优惠券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		init();
	}

	private void init() {
		SetupOnBackListener();
		listView = (ListView) findViewById(R.id.list_coupon);
		listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						System.out.println("tempindex:" + position + id);
						// 返回所选优惠券信息
						if (type != null) {
							Intent intent = new Intent();
							intent.putExtra("name", list.get(position).getCoupon_name());
							intent.putExtra("coupon_id", list.get(position).getId());
							intent.putExtra("price", list.get(position).getAmount());
							setResult(RESULT_OK, intent);
							ActivityCoupon.this.finish();
						}
					}
				});
		// The request is started before type is read below; type is only used when the response is
		// handled.
		my_all_coupon(TKSharedPrefrencedTool.getInstance(this)
				.getUser_id());
		type = getIntent().getStringExtra("type");

	}

	/**
	 * 我的优惠券
	 */
	private void my_all_coupon(String uid) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.app-server.example/Api/Users/my_all_coupon/uid/" + uid,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {

						System.out.println("我的优惠券" + result.result);
						Gson gson = new Gson();
						CouponBean bean = gson.fromJson(result.result,
								CouponBean.class);

						List<CouponBean> retList = new ArrayList<CouponBean>();

						// CouponBean serves as both the response wrapper and each item; getData
						// returns the full coupon list.
						list = bean.getData();

						//未使用
						if(type != null && 1 == Integer.valueOf(type)){
							for (int i = 0; i < bean.getData().size(); i++) {
								CouponBean temp = bean.getData().get(i);
								if (Integer.valueOf(temp.getStatus()) == 0) {
									retList.add(temp);
								}
							}
							list = retList;
						}
						myadapter = new MyAdapter(ActivityCoupon.this);
						listView.setAdapter(myadapter);

					}

				});
	}

	/**
	 * Draws rows from list by position and reads the field on every call, so it shows whatever
	 * list holds when the ListView asks.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated on every call; convertView is not reused.
			view = inflater.inflate(R.layout.item_coupon, null);
			TextView coupon_1 = (TextView) view.findViewById(R.id.coupon_1);
			TextView coupon_2 = (TextView) view.findViewById(R.id.coupon_2);
			TextView coupon_3 = (TextView) view.findViewById(R.id.coupon_3);
			TextView coupon_4 = (TextView) view.findViewById(R.id.coupon_4);
			CouponBean bean = list.get(position);
			coupon_1.setText(bean.getCoupon_name());
			// Status 0 shows as unused, 1 as used, and any other value as discarded.
			int status = Integer.valueOf(bean.getStatus());
			if (status == 0) {
				coupon_2.setText("未使用");
			} else if (1 == status) {
				coupon_2.setText("已使用");
			} else {
				coupon_2.setText("已废弃");
			}
			coupon_3.setText("有效期：" + bean.getUse_date());
			coupon_4.setText(bean.getUse_type());

			return view;
		}

	}
}
