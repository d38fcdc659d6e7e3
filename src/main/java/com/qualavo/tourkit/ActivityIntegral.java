/*
 * Shows the signed-in user's credit records in a list, next to a total passed in by the caller.
 * init looks up the views and sends an HTTP GET for the stored user id. The success callback fills
 * the shared list field from the Gson-parsed body and only then creates and attaches MyAdapter.
 * Two tab headers recolour themselves and show or hide the list, and a separate text view opens
 * ActivityRaiders.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Integralbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntegral extends ActivityBase implements View.OnClickListener{
	private RelativeLayout rel_notifi_sys,rel_notifi_me;
	private TextView txt_notifi_sys,txt_notifi_me;
	private View view_notifi_sys,view_notifi_me;
	private ListView id_list;
	private MyAdapter myadapter;
	/**
	 * Filled only by get_my_credits after a successful response. MyAdapter reads it directly, so
	 * the adapter is attached only after this is set.
	 */
	private List<Integralbean.credit_list> list;
	private TextView txt_intng_jifen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		init();       
	}
	private void init() {
		SetupOnBackListener();
		id_list = (ListView) findViewById(R.id.id_list);
		// The success callback uses id_list, which is assigned on the line above.
		get_my_credits(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		rel_notifi_sys = (RelativeLayout) findViewById(R.id.rel_notifi_sys);
		rel_notifi_me = (RelativeLayout) findViewById(R.id.rel_notifi_me);
		txt_notifi_sys = (TextView) findViewById(R.id.txt_notifi_sys);
		txt_notifi_me = (TextView) findViewById(R.id.txt_notifi_me);
		view_notifi_sys = findViewById(R.id.view_notifi_sys);
		view_notifi_me = findViewById(R.id.view_notifi_me);
		txt_intng_jifen = (TextView) findViewById(R.id.txt_intng_jifen);
		// The total is the launching Intent's "jifen" string extra, shown as given; nothing here
		// computes it.
		txt_intng_jifen.setText(getIntent().getStringExtra("jifen"));
		rel_notifi_sys.setOnClickListener(this);
		rel_notifi_me.setOnClickListener(this);
		TextView textView1=(TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ActivityIntegral.this,ActivityRaiders.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rel_notifi_sys:
			txt_notifi_sys.setTextColor(Color.rgb(111,186,44));
			view_notifi_sys.setBackgroundColor(Color.rgb(111,186,44));
			view_notifi_me.setBackgroundColor(Color.rgb(178,178,178));
			txt_notifi_me.setTextColor(Color.rgb(0,0,0));
			id_list.setVisibility(View.VISIBLE);
			break;
		case R.id.rel_notifi_me:
			txt_notifi_me.setTextColor(Color.rgb(111,186,44));
			view_notifi_me.setBackgroundColor(Color.rgb(111,186,44));
			view_notifi_sys.setBackgroundColor(Color.rgb(178,178,178));
			txt_notifi_sys.setTextColor(Color.rgb(0,0,0));
			id_list.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests records for uid with type 1 in the path. The body is first read as a JSONObject to
	 * check retcode, and only 2000 leads to a second parse by Gson into Integralbean. A fresh
	 * MyAdapter is attached each time, so each successful response replaces what was shown. Other
	 * retcodes, unparsable bodies and failures leave the list as it was.
	 */
	private void get_my_credits(String uid) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
		        "http://www.tourapp.example/Api/Users/get_my_credits/uid/" + uid + "/type/1", 
		        new RequestCallBack<String>(){
		    @Override
		    public void onFailure(HttpException arg0, String arg1) {
		    	
		    }
		    @Override
		    public void onSuccess(ResponseInfo<String> arg0) {
		    	System.out.println("我的积分详情"+arg0.result);
		    	try {
					JSONObject json=new JSONObject(arg0.result);
					int retcode = json.getInt("retcode");
					if (retcode==2000) {
						Gson gson=new Gson();					
						Integralbean ibs=gson.fromJson(arg0.result, Integralbean.class);
			            list = ibs.data.getCredit_list();
			             myadapter=new MyAdapter();
			             id_list.setAdapter(myadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }                                               
		});	
		
	
		
	}
	/**
	 * Row data is reached only through list: getItem returns null and getItemId returns 0 for
	 * every position.
	 */
	private class MyAdapter extends BaseAdapter{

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
			// A new row is inflated on every call instead of reusing convertView.
			View view=LayoutInflater.from(ActivityIntegral.this).inflate(R.layout.item_integral, null);
			TextView txt_item_integral_name=(TextView) view.findViewById(R.id.txt_item_integral_name);
			TextView txt_item_integral_credits=(TextView) view.findViewById(R.id.txt_item_integral_credits);
			TextView txt_item_integral_dateline=(TextView) view.findViewById(R.id.txt_item_integral_dateline);
			TextView txt_item_integral_tips=(TextView) view.findViewById(R.id.txt_item_integral_tips);			
			txt_item_integral_name.setText(list.get(position).name);
			txt_item_integral_dateline.setText(list.get(position).dateline);			
			txt_item_integral_tips.setText(list.get(position).tips);
			// type picks the sign. "1" shows +credits and "2" shows -credits, so credits "5" with
			// type "2" becomes "-5". Any other type leaves the credits view with its layout text.
			String type=list.get(position).type;
			if (type.equals("1")) {
				txt_item_integral_credits.setText("+"+list.get(position).credits);
			}else if (type.equals("2")) {
				txt_item_integral_credits.setText("-"+list.get(position).credits);
			}
			return view;
		}
		
	}
	
}
