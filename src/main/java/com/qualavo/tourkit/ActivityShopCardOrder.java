/*
 * Builds an order-confirmation screen from the cart rows passed in the launching Intent and
 * submits them as one order. Each JSON string in the "list" extra is parsed into a bean, copied
 * into the displayed list, and also reduced to a ProductModel holding only product id and
 * quantity. The passed "price" string is shown as the total without being recomputed. Tapping the
 * payment area checks that address, name and phone are filled, then ticket_order posts a JSON
 * order built from those fields, the product models and the stored user id. On retcode 2000 it
 * opens ActivityPayment with the returned price and order id.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Admibuybean;
import com.qualavo.httpbean.GoneSenicbean;
import com.qualavo.httpbean.GoodsCartbean;
import com.qualavo.tourkit.model.ProductModel;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityShopCardOrder extends ActivityBase {

	private ListView id_list;
	private MyAdapter myAdapter;
	
	/**
	 * Rows shown by MyAdapter; filled once in init and never changed afterwards.
	 */
	private List<GoodsCartbean> list = new ArrayList<GoodsCartbean>();
	private TextView txt_immbuy_total;
	private LinearLayout lin_immbuy_payment;
	private ArrayList<String> goodslist;
	private JSONArray josnArray = new JSONArray();
	private JSONObject object = new JSONObject();
	private String price;
	private EditText edt_order_addr;
	private EditText edt_order_phone;
	private EditText edt_order_name;
	/**
	 * Parallel to list, with one entry per incoming goods string; this is what is sent as the
	 * order's product field.
	 */
	private ArrayList<ProductModel> models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcardorder);
		init();
	}

	private void init() {
		this.models = new ArrayList<ProductModel>();
		this.txt_immbuy_total = (TextView) findViewById(R.id.txt_immbuy_total);
		this.edt_order_addr = (EditText) findViewById(R.id.edt_order_addr);
		this.edt_order_phone = (EditText) findViewById(R.id.edt_order_phone);
		this.edt_order_name = (EditText) findViewById(R.id.edt_order_name);
		SetupOnBackListener();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each element is a Gson JSON string of one selected cart row; Gson fills only the
		// GoodsCartbean fields whose names match keys in that JSON.
		goodslist = bundle.getStringArrayList("list");
		// The total is taken as given, e.g. a cart total of 12.5f arrives as "12.5" and is
		// displayed exactly so.
		price = bundle.getString("price");
		txt_immbuy_total.setText(price);
		
		System.out.println("商品集合"+goodslist);
		id_list = (ListView) findViewById(R.id.id_list);
		Gson gson = new Gson();
		for (int i = 0; i < goodslist.size(); i++) {
			String goods = goodslist.get(i);
			GoodsCartbean bean = gson.fromJson(goods, GoodsCartbean.class);
			String photo = bean.getThumbnail();
			String name = bean.getProduct_name();
			int id = bean.getProduct_id();
			// This local price shadows the field, so the field keeps the passed total string.
			float price = bean.getPrice();
			int num = bean.getNumber();
			// A fresh bean receives only these five fields, so anything else in the parsed JSON is
			// not kept for display.
			GoodsCartbean basebean= new GoodsCartbean();
			ProductModel model= new ProductModel();
			basebean.setNumber(num);
			basebean.setPrice(price);
			
			basebean.setProduct_id(id);

			basebean.setProduct_name(name);
			basebean.setThumbnail(photo);
			list.add(basebean);
			System.out.println("我的id"+id);
			// ProductModel stores both values as strings, e.g. id 7 with quantity 2 becomes "7"
			// and "2".
			model.setNumber(String.valueOf(num));
			model.setProduct_id(String.valueOf(id));
			models.add(model);
			
		}

		myAdapter = new MyAdapter();
		id_list.setAdapter(myAdapter);

		lin_immbuy_payment = (LinearLayout) findViewById(R.id.lin_immbuy_payment);
		lin_immbuy_payment.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Any empty field blocks the request and shows a toast; text is not trimmed, so a
				// field holding only spaces counts as filled.
				if(edt_order_addr.getText().toString().equals("")||edt_order_name.getText().toString().equals("")||edt_order_phone.getText().toString().equals("")){
					
					Utils.showToast(ActivityShopCardOrder.this, "请您把信息填写完整");
				}else{
					ticket_order();
				}
				
			}
		});
	}

	

	private void ticket_order() {
		Gson gs = new Gson();
		GoneSenicbean bean = new GoneSenicbean();
		bean.setAddress(edt_order_addr.getText().toString());
		bean.setName(edt_order_name.getText().toString());
		bean.setTelephone(edt_order_phone.getText().toString());
		bean.setProduct(models);
		// The user id comes from shared preferences, not from the Intent.
		bean.setUid(TKSharedPrefrencedTool.getInstance(ActivityShopCardOrder.this).getUser_id());
		// No coupon is applied; the order always carries coupon id "0".
		bean.setCoupon_id("0");
		
		RequestParams params = new RequestParams();
		// The body is the whole bean as JSON, so the header must declare JSON.
		params.addHeader("Content-Type", "application/json");
		try {
			// UTF-8 is a standard charset on every Java platform, so the catch below is not
			// expected to run.
			params.setBodyEntity(new StringEntity(gs.toJson(bean), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.out.println("uid:"+TKSharedPrefrencedTool.getInstance(ActivityShopCardOrder.this).getUser_id());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/Api/Goods/order", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						System.out.println("成功1:"+str);
						Utils.showToast(ActivityShopCardOrder.this, "网络错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						System.out.println("成功"+response.result);
						Gson gson = new Gson();
						Admibuybean bean = gson.fromJson(response.result,
								Admibuybean.class);											
							// Only retcode 2000 continues to payment; any other code leaves the
							// user on this screen with no message.
							if (bean.retcode == 2000) {
								//----订单id
								String order_id = bean.data.order_id;
								
								
							Intent intent = new Intent(ActivityShopCardOrder.this,
								ActivityPayment.class);
							// The payment screen gets the server's price, not the total shown
							// here.
							intent.putExtra("price", bean.data.price);
							intent.putExtra("order_id", order_id);//订单id
							// Order type "2" is the fixed tag this screen passes to the payment
							// screen.
							intent.putExtra("order_type", "2");
														
							startActivity(intent);
							} 
						
					}

				});
		
	}

	// 我的Aadpter
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows straight from list, so getItem and getItemId return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(ActivityShopCardOrder.this);
			View view = convertView;

			// An inflated view is reused when offered, but its child views are looked up again on
			// every bind.
			if (view == null) {
				view = inflater.inflate(R.layout.item_shopcard_order, null);
			}
			// 初始化控件
			ImageView item_order = (ImageView) view
					.findViewById(R.id.item_order);

			TextView txt_item_name = (TextView) view
					.findViewById(R.id.txt_item_name);

			TextView txt_item_price = (TextView) view
					.findViewById(R.id.txt_item_price);
			TextView txt_item_num = (TextView) view
					.findViewById(R.id.txt_item_num);

			// Thumbnails hold a path relative to the shop host, so the image URL is the host plus
			// that path.
			FinalBitmap finalBitmap = FinalBitmap.create(ActivityShopCardOrder.this);
			finalBitmap.display(item_order,
					"http://www.shop.example/"
							+ list.get(position).getThumbnail());
			txt_item_name.setText(list.get(position).getProduct_name());
			// The float is concatenated as-is, e.g. 12.5 shows as "价格12.5元".
			txt_item_price.setText("价格" + list.get(position).getPrice()
					+ "元");
			txt_item_num.setText("数量" + list.get(position).getNumber()
					+ "件");
			return view;
		}

	}
}
