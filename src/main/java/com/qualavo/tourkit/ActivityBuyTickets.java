/*
 * Ticket screen built entirely on the device from one price and one name passed in the intent,
 * with no server call. init reads the price (50 when absent) and the name, builds three rows with
 * getData, and binds them through listAdapter. Each row's buy control carries its row map as a
 * tag. The shared click listener checks login, reads the integer price from that map, and
 * buyTicket then opens ActivityPayment with the price as a string extra.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.util.TourKitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.norvetra.youbei.R;

public class ActivityBuyTickets extends ActivityBase
{
	/**
	 * Key used both for intent extras and for the integer price inside each row map.
	 */
	public static final String PRICE_TAG = "price";
	public static final String NAME_TAG = "name";
	
	private ListView listView;
	private int mPrice;
	private String mName;
	
	private  List<Map<String, Object>> ticket_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket);
		init();
	}

	private void init()
	{
		SetupOnBackListener();
		
		Intent intent = getIntent();
		// Must be read before getData, which builds every row from mPrice.
		mPrice = intent.getIntExtra(PRICE_TAG, 50); 
		mName = intent.getStringExtra(NAME_TAG);
		
		ticket_list = getData();
		
		listView = (ListView) findViewById(R.id.buy_ticket_list);
		
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
			}
		});
		
	}
	
	public void buyTicket(int price)
	{
		Intent intent = new Intent();
		// Appending an empty string sends the price as a String extra, so 23 becomes "23".
		intent.putExtra(PRICE_TAG, price + "");
		intent.setClass(this, ActivityPayment.class);
		startActivity(intent);
	}

	protected BaseAdapter listAdapter = new BaseAdapter()
	{
		
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are reused when an old view is passed back. Every text and the tag are reset
			// below, so no data from the previous row remains.
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.list_ticket_item, null);
			}
			
			TextView from = (TextView) convertView.findViewById(R.id.ticket_from_textView);
			TextView price = (TextView) convertView.findViewById(R.id.ticket_price_textView);
			TextView type = (TextView) convertView.findViewById(R.id.ticket_type_text);
			TextView name = (TextView) convertView.findViewById(R.id.ticket_senic_name);
			TextView buyTicketTv = (TextView) convertView.findViewById(R.id.id_btn_buy);
			
			
			Map<String, Object> nData = ticket_list.get(position);
			
			from.setText(nData.get("from") + "");
			price.setText(nData.get("priceString") + "");
			type.setText(nData.get("typeString") + "");
			name.setText(mName + "");
			
			buyTicketTv.setOnClickListener(onClickBuyListener);
			// The tag lets the one shared listener know which row's price was clicked.
			buyTicketTv.setTag(nData);
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return ticket_list.get(position);
		}
		
		@Override
		public int getCount()
		{
			return ticket_list.size();
		}
	};
	
	protected View.OnClickListener onClickBuyListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if(TourKitUtil.checkLogin(ActivityBuyTickets.this))
			{
				Map<String, Object> nData = (Map<String, Object>)v.getTag();
				// Row maps store the price as an Integer, so this unboxing cast matches getData.
				int price = (Integer)nData.get(PRICE_TAG);
				
				buyTicket(price);
			}
		}
	};

	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> nData = new ArrayList<Map<String,Object>>();
		
		String from = "途客";
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put("from", from);
		String priceString = mPrice + "元/人";
		data.put("priceString", priceString);
		data.put(PRICE_TAG, mPrice);
		data.put("typeString", "(成人票)");
		
		nData.add(data);
		
		data = new HashMap<String, Object>();
		data.put("from", from);
		
		// The student price is half the full price rounded up: 45 gives 45/2.0 = 22.5, which is
		// shown and stored as 23.
		priceString = (int)Math.ceil(mPrice/2.0) + "元/人";
		data.put("priceString", priceString);
		data.put(PRICE_TAG, (int)Math.ceil(mPrice/2.0));
		data.put("typeString", "(学生票)");
		
		nData.add(data);
		
		data = new HashMap<String, Object>();
		data.put("from", from);
		
		// Senior tickets use the same rounded-up half price as student tickets.
		priceString = (int)Math.ceil(mPrice/2.0) + "元/人";
		data.put("priceString", priceString);
		data.put(PRICE_TAG, (int)Math.ceil(mPrice/2.0));
		data.put("typeString", "(老年票)");
		
		nData.add(data);
		return nData;
	}
}
