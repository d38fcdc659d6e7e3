/*
 * Screen listing the tickets for one scenic area, named by the senic_id intent extra. init reads
 * the id and fetches the list over HTTP GET with the id appended to the path. On retcode 2000 the
 * reply is parsed with Gson into BuyTicketbean, its ticket list is stored in the field, and a new
 * MyAdapter is attached to the ListView. Each row's buy button needs a logged-in user. Only for
 * area id "18" does it forward the ticket's details to ActivityAdmiBuy; other areas get a toast
 * instead.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.BuyTicketbean;
import com.qualavo.tourkit.util.TourKitUtil;

import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买景点门票的购票页面
 * 
 *
 */
public class ActivityBuyTicket extends ActivityBase {
	private ListView buy_ticket_list;
	/**
	 * Set only by a successful reply; MyAdapter reads rows straight from it by position.
	 */
	private List<BuyTicketbean.Ticket> list;
	/**
	 * Scenic area id from the launching intent. It is also what the buy handler checks to decide
	 * whether purchase is offered.
	 */
	private String senic_id;
	private MyAdapter myadapter;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket);
		SetupOnBackListener();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		senic_id = getIntent().getStringExtra("senic_id");
		buy_ticket_list = (ListView) findViewById(R.id.buy_ticket_list);
		System.out.println("景区ID" + senic_id);
		get_tickets(senic_id);

	}
	
	/**
	 * 加载购票列表
	 */
	private void get_tickets(String senic_id) {
		HttpUtils http = new HttpUtils();
		// The id is appended as a path segment, so id 18 ends the URL with /senic_id/18.
		String url="http://www.tourguide.example/Api/Ticket/get_tickets/senic_id/"+senic_id;
		http.send(HttpRequest.HttpMethod.GET,url ,

				new RequestCallBack<String>() {
					// A failed request never attaches an adapter, so the list shows nothing.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("成功 " + result);
						try {
							JSONObject json_total;

							json_total = new JSONObject(result);
							int retcode = json_total.getInt("retcode");
							if (retcode == 2000)//如果有数据则加载购票列表
							{
								Gson gson = new Gson();
								BuyTicketbean buyTicketbean = gson.fromJson(
										result, BuyTicketbean.class);
								// The adapter is created after the list is assigned, so getCount
								// sees the list from this reply.
								list = buyTicketbean.data.ticket;
								myadapter = new MyAdapter();
								buy_ticket_list.setAdapter(myadapter);
							
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/* 购票列表适配器 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so the listener
			// set below belongs to this row only.
			View view = LayoutInflater.from(ActivityBuyTicket.this).inflate(
					R.layout.item_list_buyticket, null);
			/* 控件 */
			TextView ticket_senic_name = (TextView) view
					.findViewById(R.id.ticket_senic_name);
			TextView ticket_type_text = (TextView) view
					.findViewById(R.id.ticket_type_text);
			TextView ticket_price_textView = (TextView) view
					.findViewById(R.id.ticket_price_textView);
			TextView ticket_from_discount = (TextView) view
					.findViewById(R.id.ticket_from_discount);
			TextView ticket_from_textView = (TextView) view
					.findViewById(R.id.ticket_from_textView);
			RelativeLayout rel_ticket_discount = (RelativeLayout) view
					.findViewById(R.id.rel_ticket_discount);
			
			final TextView id_btn_buy = (TextView) view.findViewById(R.id.id_btn_buy);
			/* 数据 */
			ticket_senic_name.setText(list.get(position).ticket_name);
			ticket_type_text.setText("(" + list.get(position).type + ")");
			// The full price goes to ticket_from_textView and the discounted ticket_yprice to
			// ticket_price_textView, each shown per person.
			ticket_from_textView.setText(list.get(position).ticket_price + "元/人");
			ticket_price_textView.setText("优惠:" + list.get(position).ticket_yprice + "元/人");
			ticket_from_discount.setText(list.get(position).tips);
			
			//为购买按钮添加点击事件
			id_btn_buy.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// checkLogin decides whether to continue; when it returns false nothing else
					// happens here.
					if(TourKitUtil.checkLogin(ActivityBuyTicket.this))
					{
						if(senic_id.equals("18"))
						{
							Intent intent=new Intent(ActivityBuyTicket.this,ActivityAdmiBuy.class);
							intent.putExtra("price", list.get(position).ticket_price);
							intent.putExtra("price1", list.get(position).ticket_yprice);
							intent.putExtra("name", list.get(position).ticket_name);
							intent.putExtra("type", list.get(position).type);
							// The extra named senic_id carries this ticket's ticket_id, not the
							// area id.
							intent.putExtra("senic_id", list.get(position).ticket_id);
							intent.putExtra("tips", list.get(position).tips);
							intent.putExtra("ticket_period", list.get(position).ticket_period);
							intent.putExtra("discount", list.get(position).discount);
							startActivity(intent);
						}else
						{
							Toast.makeText(ActivityBuyTicket.this, "票务系统正在升级中，敬请期待", Toast.LENGTH_LONG).show();
						}
						
					}
				}
			});
			
			return view;
		}

	}
}
