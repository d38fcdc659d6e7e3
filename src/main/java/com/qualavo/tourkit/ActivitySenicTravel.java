/*
 * Shows a scenic spot's travel notes and visitor comments as two lists, only one of them visible
 * at a time. The spot and city ids come from the launching intent. init fires two GET requests
 * whose callbacks parse the JSON body with Gson and install fresh adapters on the lists. Two sets
 * of tab controls swap which list is shown and rewrite the txt_senic label. The rel_senictravel
 * click reads that label back to choose between the write-travel-note and write-comment screens,
 * so the label text doubles as the mode state. onResume requests the comments again each time the
 * screen comes to the foreground.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Recommendtravelbean;
import com.qualavo.httpbean.SenicCommentbean;
import com.qualavo.tourkit.adapter.TravelNoteAdapter;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.view.CircularImage;
import com.qualavo.view.StarLayout;

import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySenicTravel extends ActivityBase implements View.OnClickListener{
    private RelativeLayout rel_notifi_sys,rel_notifi_me;
    private View view_notifi_sys,view_notifi_me;
    private TextView txt_notifi_sys,txt_notifi_me;
    private BitmapUtils bitmapUtils;
    private ListView list_senic_travel,list_senic_ping;
    /**
     * Handed to TravelNoteAdapter and also read by the row-click handler; replaced on every
     * successful travel-note response.
     */
    private List<Recommendtravelbean.Data> list_travels;
    /**
     * Read by MessageAdapter each time it counts or builds a row; replaced on every successful
     * comment response.
     */
    private List<SenicCommentbean.Data> list;//评论内容
    private MessageAdapter  messageadapter; 
    private String senic_id,city_id;
    private TextView txt_senic,id_btn_scenic,id_btn_spacialty;
    private RelativeLayout rel_senictravel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senic_travel);
		init();
	}
	
	private void init() {
		bitmapUtils = new BitmapUtils(this);
		// The image loader later fetches commenter avatars in MessageAdapter, using full-colour
		// bitmaps and both memory and disk caching.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
	    bitmapUtils.configMemoryCacheEnabled(true);
	    bitmapUtils.configDiskCacheEnabled(true);
	    
	    id_btn_scenic=(TextView)findViewById(R.id.id_btn_scenic);
	    id_btn_spacialty=(TextView)findViewById(R.id.id_btn_spacialty);
	    txt_senic=(TextView)findViewById(R.id.txt_senic);
	    
	    // Marks the travel-note tab as selected at start; which list is visible at first is left
	    // to the layout.
	    id_btn_scenic.setSelected(true);
	    
		rel_notifi_sys=(RelativeLayout)findViewById(R.id.rel_notifi_sys);
		rel_notifi_me=(RelativeLayout)findViewById(R.id.rel_notifi_me);
		txt_notifi_sys=(TextView)findViewById(R.id.txt_notifi_sys);
		txt_notifi_me=(TextView)findViewById(R.id.txt_notifi_me);
		view_notifi_sys=findViewById(R.id.view_notifi_sys);
	    view_notifi_me=findViewById(R.id.view_notifi_me);
	    
	    
		rel_notifi_sys.setOnClickListener(this);
		rel_notifi_me.setOnClickListener(this);
		SetupOnBackListener();
		list_senic_travel=(ListView)findViewById(R.id.list_senic_travel);
		list_senic_ping=(ListView)findViewById(R.id.list_senic_ping);
		Intent intent=getIntent();
		senic_id=intent.getStringExtra("senic_id");//景点Id
		city_id=intent.getStringExtra("city_id");//城市Id
		// Both requests run before the click listeners below are attached; their callbacks only
		// touch views already looked up above.
		get_senic_comment(senic_id);
		// The user id read from shared preferences becomes a path segment of the travel-note
		// request.
		get_recommend_senic(senic_id,TKSharedPrefrencedTool.getInstance(this).getUser_id());

		rel_senictravel=(RelativeLayout)findViewById(R.id.rel_senictravel);
		rel_senictravel.setOnClickListener(this);
		
		id_btn_scenic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				id_btn_scenic.setSelected(true);
				id_btn_spacialty.setSelected(false);
				
				list_senic_travel.setVisibility(View.VISIBLE);
				list_senic_ping.setVisibility(View.GONE);
				
				// This exact string is compared in onClick to decide which writing screen opens,
				// so it must stay identical there and in the rel_notifi_sys branch.
				txt_senic.setText("我要发表游记");
				
			}
		});
	
		 
		list_senic_travel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	           Intent intent = new Intent();
	           intent.setClass(ActivitySenicTravel.this,ActivityTravelNotesDetail.class);
	           // position indexes list_travels, the same list object handed to the adapter, so
	           // rows and data line up.
	           intent.putExtra("travels_id", list_travels.get(position).travels_id);
	           startActivity(intent);
			}
	    });
		
		
		id_btn_spacialty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				id_btn_scenic.setSelected(false);
				id_btn_spacialty.setSelected(true);
				list_senic_travel.setVisibility(View.GONE);
				list_senic_ping.setVisibility(View.VISIBLE);
				// Must match the comment-mode string tested in onClick.
				txt_senic.setText("我要点评");
			}
		});
	}
	
   
	
	
	/** 
	 * 我的游记 
	 */
	private void get_recommend_senic(String senic_id,String uid){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.tourapp.example/Api/Senic/get_recommend_senic/senic_id/"+senic_id+"/uid/"+uid,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data=responseInfo.result;
						System.out.println("我的精选游记"+data);
						Gson gson = new Gson();
						Recommendtravelbean recommendbean= gson.fromJson(data,Recommendtravelbean.class);
						// Only a retcode of 2000 replaces the list and adapter; any other value
						// leaves whatever the list already showed.
						if(recommendbean.retcode==2000){
							list_travels=recommendbean.data;
							// The adapter wraps list_travels itself rather than a copy, which
							// keeps row positions aligned with the click handler's lookups.
							TravelNoteAdapter adapter=new TravelNoteAdapter(ActivitySenicTravel.this, R.layout.horizontal_list_item_travel_note, list_travels);
							list_senic_travel.setAdapter(adapter);
							
						}
						
						
					}
				});
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
	}
	
	/**
	 * 获取景点的评论信息
	 * @param senic_id
	 */
	private void get_senic_comment(String senic_id){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.tourapp.example/Api/Senic/get_senic_comment/senic_id/"+senic_id,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
				
						
		
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("我景区的评价"+responseInfo.result);
						String data=responseInfo.result;
						try {
							JSONObject obj=new JSONObject(data);
							// The body is parsed twice: org.json reads retcode first, and Gson
							// maps the whole body only when it equals 2000. A body without retcode
							// throws JSONException, which is printed, and the comment list stays
							// as it was.
							int retcode=obj.getInt("retcode");
							if(retcode==2000){
								Gson gson = new Gson();
								SenicCommentbean senic_comment= gson.fromJson(data,SenicCommentbean.class);
								list=senic_comment.data;


								// A new adapter is set on each success; it reads the list field
								// when drawing rows.
								messageadapter=new MessageAdapter();
								list_senic_ping.setAdapter(messageadapter);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					
					}
				});
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
	
	}
	
	@Override
	public void onClick(View v) {
		// The two notification rows repeat the tab switching done by id_btn_scenic and
		// id_btn_spacialty and also recolour themselves. The picked tab gets green text and
		// underline, rgb(111,186,44). The other gets a grey underline and black text.
		switch (v.getId()) {
		case R.id.rel_notifi_sys:
			txt_notifi_sys.setTextColor(Color.rgb(111, 186, 44));
			view_notifi_sys.setBackgroundColor(Color.rgb(111, 186, 44));
			view_notifi_me.setBackgroundColor(Color.rgb(178, 178, 178));
			txt_notifi_me.setTextColor(Color.rgb(0, 0, 0));
			list_senic_travel.setVisibility(View.VISIBLE);
			list_senic_ping.setVisibility(View.GONE);
			txt_senic.setText("我要发表游记");
			break;
		case R.id.rel_notifi_me:
			txt_notifi_me.setTextColor(Color.rgb(111, 186, 44));
			view_notifi_me.setBackgroundColor(Color.rgb(111, 186, 44));
			view_notifi_sys.setBackgroundColor(Color.rgb(178, 178, 178));
			txt_notifi_sys.setTextColor(Color.rgb(0, 0, 0));
			list_senic_travel.setVisibility(View.GONE);
			list_senic_ping.setVisibility(View.VISIBLE);
			txt_senic.setText("我要点评");
			break;
		case R.id.rel_senictravel:
			// A writing screen opens only when TourKitUtil.checkLogin returns true.
			if(TourKitUtil.checkLogin(ActivitySenicTravel.this)){
				
					// The mode is taken from the label text set by the tab handlers. A label
					// matching neither string opens nothing.
					if( txt_senic.getText().toString().equals("我要发表游记")){
						System.out.println("mycityid:"+city_id);
						Intent intent=new Intent();//发表游记
						intent.setClass(ActivitySenicTravel.this, ActivityWriteTravelNotes.class);
						intent.putExtra("senic_id", senic_id);
						intent.putExtra("city_id", city_id);
						startActivity(intent);
					}else if( txt_senic.getText().toString().equals("我要点评")){
						Intent intent=new Intent();
						intent.setClass(ActivitySenicTravel.this, ActivityWriteComment.class);
						// The comment screen receives the spot id under the generic key "id", with
						// "senic" as the type.
						intent.putExtra("id", senic_id+"");
						intent.putExtra("type", "senic");
						startActivity(intent);
					}
			}
			break;

		default:
			break;
		}
	}
	

	
	/**
	 * Rows are read straight from the list field by position. getItem and getItemId return fixed
	 * placeholders, so the adapter's own item lookups carry no data.
	 */
	private class MessageAdapter extends BaseAdapter{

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
		public View getView(int position, View convertview, ViewGroup arg2) {
			// A new row is inflated on every call; convertview is not reused.
			View v = LayoutInflater.from(ActivitySenicTravel.this).inflate(R.layout.list_item_comment, null);
            CircularImage comment_creator_portrait = (CircularImage)v.findViewById(R.id.comment_creator_portrait);
            TextView comment_create_time = (TextView)v.findViewById(R.id.comment_create_time);
            TextView comment_text = (TextView)v.findViewById(R.id.comment_text);
            TextView comment_creator_name = (TextView)v.findViewById(R.id.comment_creator_name);
            StarLayout comment_level = (StarLayout)v.findViewById(R.id.comment_level);
            // The comment's stars value feeds both the star count and the current level of the
            // StarLayout.
            comment_level.setStarCount(list.get(position).stars,30);
	    	comment_level.setCurrentLevel(list.get(position).stars);
            // avatar holds a path that is appended to the site root to form the image address.
            bitmapUtils.display(comment_creator_portrait,"http://www.tourapp.example/"+list.get(position).avatar);
            comment_create_time.setText(list.get(position).dateline);
            comment_text.setText(list.get(position).description);
            comment_creator_name.setText(list.get(position).user_name);
            
			return v;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so on first show the comments are requested twice. Later
		// it refreshes them when the user returns, for example from the comment-writing screen.
		get_senic_comment(senic_id);
	}

	
}
