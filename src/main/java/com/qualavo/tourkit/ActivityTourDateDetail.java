/*
 * Shows one tour-date listing and lets the user toggle interest and sign-up on it. onCreate reads
 * the tour-date id from the launching Intent and passes it, with the stored user id, to
 * get_yueban. The JSON reply fills a header view and a comment list that init set up. The interest
 * and sign-up controls read their own label text to choose one of four POST endpoints. On retcode
 * 2000 each callback flips the label and adds or subtracts one from the matching counter on
 * screen, and the list field holds the fetched messages that MessageAdapter reads.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.qualavo.httpbean.GetYuebanbean;
import com.qualavo.httpbean.Yuebanbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;
import com.qualavo.view.StarLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so the onClick switch serves the interest label, the
 * interest button, the sign-up button and the comment button registered in init.
 */
public class ActivityTourDateDetail extends ActivityBase implements View.OnClickListener {

	/**
	 * Holds "id", the same key that onCreate reads and that onClick passes to
	 * ActivityWriteComment; both of those places write the literal rather than this constant.
	 */
	public static final String EXTRA_TOUR_DATE_ID = "id";

	private TextView id_text_comment_count;
	private HorizontalListView interest_horizontal_list;
	private TextView interest_text;
	private LinearLayout date_detail_interesting_btn;
	/**
	 * Messages from the last successful get_yueban reply; stays null until then, and is replaced
	 * together with a fresh adapter on every successful fetch.
	 */
	private List<GetYuebanbean.Message_list> list;
	private MessageAdapter messageadapter;
	private LinearLayout date_detail_sign_up_btn;
	private TextView sign_up_text;
	private LinearLayout date_detail_comment_btn;
	/**
	 * Tour-date id from the launching Intent, sent as yue_id in the fetch and in all four toggle
	 * requests.
	 */
	private String id;
	private BitmapUtils bitmapUtils;
	private CircularImage date_item_portrait;
	private TextView date_item_name;
	private ImageView date_item_gender_image;
	private TextView date_item_district;
	private TextView date_item_date_count;
	private TextView date_item_from;
	private TextView date_item_to;
	private LinearLayout date_item_favor_container;
	private LinearLayout date_item_sign_up_container;
	private TextView date_item_favor_count;
	private TextView date_item_sign_up_count;
	private TextView date_item_comment_count;
	private TextView date_item_set_up_date;
	private TextView date_item_duration;
	private Button date_detail_sign_up_now;
	private ListView date_detail_comment_list;
	/**
	 * Inflated from a second layout and attached as the comment list's header, so the listing
	 * details scroll together with the comments.
	 */
	private View headerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_date_detail);
		init();
		// Read after init because the fetch callback writes into the views that init looks up.
		id = getIntent().getStringExtra("id");
		get_yueban(id, TKSharedPrefrencedTool.getInstance(this).getUser_id());
	}

	private void init() {
		// One loader serves the creator portrait and every comment avatar; ARGB_8888 keeps full
		// colour, and memory plus disk caching let repeated fetches reuse images already
		// downloaded.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		SetupOnBackListener();
		date_detail_comment_list = (ListView) findViewById(R.id.date_detail_comment_list);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.interest_text = (TextView) findViewById(R.id.interest_text);
		this.date_detail_interesting_btn = (LinearLayout) findViewById(R.id.date_detail_interesting_btn);
		this.date_detail_sign_up_btn = (LinearLayout) findViewById(R.id.date_detail_sign_up_btn);
		this.sign_up_text = (TextView)findViewById(R.id.sign_up_text);
		// The interest text and its container both map to the same onClick case, so a tap on
		// either toggles interest.
		this.interest_text.setOnClickListener(this);
		this.date_detail_sign_up_btn.setOnClickListener(this);
		this.date_detail_interesting_btn.setOnClickListener(this);
		// Inflated without a parent; the view is attached below through addHeaderView rather than
		// through the inflater.
		headerView = inflater.inflate(R.layout.activity_tour_date_detail1, null);
		if (headerView != null) {
			date_item_portrait = (CircularImage) headerView.findViewById(R.id.date_item_portrait);
			date_item_name = (TextView) headerView.findViewById(R.id.date_item_name);
			date_item_gender_image = (ImageView) headerView.findViewById(R.id.date_item_gender_image);
			date_item_district = (TextView) headerView.findViewById(R.id.date_item_district);
			date_item_date_count = (TextView) headerView.findViewById(R.id.date_item_date_count);
			date_item_from = (TextView) headerView.findViewById(R.id.date_item_from);
			date_item_set_up_date = (TextView) headerView.findViewById(R.id.date_item_set_up_date);
			date_item_duration = (TextView) headerView.findViewById(R.id.date_item_duration);
			date_item_to = (TextView) headerView.findViewById(R.id.date_item_to);
			date_item_favor_count = (TextView) headerView.findViewById(R.id.date_item_favor_count);
			date_item_sign_up_count = (TextView) headerView.findViewById(R.id.date_item_sign_up_count);
			date_item_comment_count = (TextView) headerView.findViewById(R.id.date_item_comment_count);
			date_item_favor_container = (LinearLayout) headerView.findViewById(R.id.date_item_favor_container);
			date_item_sign_up_container = (LinearLayout) headerView.findViewById(R.id.date_item_sign_up_container);
			date_detail_sign_up_now = (Button) headerView.findViewById(R.id.date_detail_sign_up_now);
			interest_horizontal_list = (HorizontalListView) headerView.findViewById(R.id.interest_horizontal_list);
			id_text_comment_count = (TextView) headerView.findViewById(R.id.id_text_comment_count);
			// The header is added before any setAdapter call, an order that older ListView
			// versions require.
			date_detail_comment_list.addHeaderView(headerView);
			
		}
		// The comment button lives in the activity layout, not in the header, so it stays in place
		// while the list scrolls.
		date_detail_comment_btn = (LinearLayout) findViewById(R.id.date_detail_comment_btn);
		date_detail_comment_btn.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The button label tells the current state, so each click toggles it on the server
		switch (v.getId()) {
		case R.id.date_detail_interesting_btn:
		case R.id.interest_text:
			// A label that matches neither string takes no branch, and the click then does
			// nothing.
			if (interest_text.getText().toString().equals("感兴趣")) {
				yue_like(TKSharedPrefrencedTool.getInstance(this).getUser_id(),
						id);
			} else if (interest_text.getText().toString().equals("已感兴趣")) {

				yue_like_cancel(
						TKSharedPrefrencedTool.getInstance(this).getUser_id(),
						id);
			}
			break;
		case R.id.date_detail_sign_up_btn:
			if (sign_up_text.getText().toString().equals("报名")) {
				yue_registration(
						TKSharedPrefrencedTool.getInstance(this).getUser_id(),
						id);
			} else if (sign_up_text.getText().toString().equals("已报名")) {
				yue_registration_cancel(
						TKSharedPrefrencedTool.getInstance(this).getUser_id(),
						id);
			}
			break;
		case R.id.date_detail_comment_btn:
			// Opens the comment editor with this tour-date's id and the type "tour"; when the user
			// comes back, onResume fetches again, so a new message shows up in the list.
			Intent intent = new Intent(this, ActivityWriteComment.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "tour");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * GETs the listing with yue_id and uid. Only a reply with retcode 2000 is mapped by Gson into
	 * GetYuebanbean and used to fill the header and the list. Any other code leaves the screen as
	 * it was, and a parse error is only printed.
	 */
	private void get_yueban(String yue_id, String uid) {
		AjaxParams params = new AjaxParams();
		params.put("yue_id", yue_id);
		params.put("uid", uid);
		FinalHttp fh = new FinalHttp();
		fh.get("http://www.travelapp.example/Api/Users/get_yueban", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// Concatenation turns the Object result into a String; a null result becomes the
				// text "null", which JSONObject rejects with JSONException.
				String str =  "" + t;
				System.out.println("我的成功了"+str);
				try {
					JSONObject js = new JSONObject(str);
					// The text is parsed once here only to read retcode, then parsed again by Gson
					// into the typed bean.
					if (js.getInt("retcode") == 2000) {
						Gson gson = new Gson();
						GetYuebanbean ga = gson.fromJson(str,GetYuebanbean.class);
						// The avatar field is a relative path, so the host is prefixed to it
						// before loading.
						bitmapUtils.display(date_item_portrait,"http://www.travelapp.example/" + ga.data.avatar);
						date_item_name.setText(ga.data.user_name);
						if (ga.data.gender == 1) {
							date_item_gender_image.setBackgroundResource(R.drawable.trip_man);
						}else {
							date_item_gender_image.setBackgroundResource(R.drawable.trip_female);
						}
						date_item_district.setText(ga.data.residence_add);
						date_item_from.setText(ga.data.start_city);
						// Joins the scenic name, the start date with the 出发 suffix, and the total
						// days in parentheses; for example, total_days 3 ends the text with
						// "(共3天)".
						date_item_to.setText(ga.data.senic_name+" "+ga.data.start_date+"出发"+" (共"+ga.data.total_days+"天)");
						date_item_set_up_date.setText(ga.data.description);
						// The +1 and -1 handlers later parse these counter texts with
						// Integer.parseInt, so they rely on the server sending plain integers
						// here.
						date_item_favor_count.setText(ga.data.like_number);
						date_item_sign_up_count.setText(ga.data.registration_number);
						date_item_comment_count.setText(ga.data.message_number);
						date_item_duration.setText("");
						id_text_comment_count.setText("留言"+ga.data.message_number);
						// is_like and is_reg are compared as the strings "0" and "1"; any other
						// value leaves the label as it was.
						String yueban_like_state = ga.data.is_like;
						if (yueban_like_state.equals("0")) {
							interest_text.setText("感兴趣");
						} else if(yueban_like_state.equals("1")){
							interest_text.setText("已感兴趣");
						}
						String yueban_registration_state = ga.data.is_reg;
						if (yueban_registration_state.equals("0")) {
							sign_up_text.setText("报名");
						} else if(yueban_registration_state.equals("1")){
							sign_up_text.setText("已报名");
						}
						// Status 0 shows the days left with a suffix, so left_days 5 gives
						// "5天后出发"; status 2 and every other value show 已经出发.
						if (ga.data.status == 2) {
							date_item_date_count.setText("已经出发");
						} else if(ga.data.status == 0){
							date_item_date_count.setText(ga.data.left_days+"天后出发");
						}else {
							date_item_date_count.setText("已经出发");
						}
						// A new adapter is built on each successful fetch, so the list redraws
						// from the replaced messages.
						list = ga.data.message_list;
						messageadapter = new MessageAdapter();
						date_detail_comment_list.setAdapter(messageadapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	@Override
	protected void onResume() {
		// Fetches again each time the screen returns to the foreground, so counts, states and
		// messages reflect changes made on other screens.
		get_yueban(id, TKSharedPrefrencedTool.getInstance(this).getUser_id());
		super.onResume();
	}
	/**
	 * POSTs uid and yue_id as a JSON body serialised from Yuebanbean. The three methods below
	 * repeat this shape against their own endpoints, and they differ only in the label and the
	 * counter they change on success.
	 */
	private void yue_like(String uid,String yue_id){
		Gson gs = new Gson();
		Yuebanbean ya = new Yuebanbean();
		ya.setUid(uid);
		ya.setYue_id(yue_id);
		RequestParams params = new RequestParams();
		// The header declares the body as JSON, matching the Gson output set below.
		params.addHeader("Content-Type", "application/json");
		try {
			// The UTF-8 charset keeps non-ASCII characters intact; the checked exception arises
			// only for an unknown charset name.
			params.setBodyEntity(new StringEntity(gs.toJson(ya),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,"http://www.travelapp.example/Api/Users/yue_like", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				System.out.println("我感兴趣数据"+str);
				try {
					JSONObject jo = new JSONObject(str);
					// A non-2000 code shows a toast and leaves the label and the count unchanged.
					if (jo.getInt("retcode") == 2000) {
						interest_text.setText("已感兴趣");
						// The count is updated locally instead of being fetched again: the shown
						// text is parsed and incremented, so "4" becomes "5".
						date_item_favor_count.setText((Integer.parseInt(date_item_favor_count.getText().toString())+1)+"");
					} else {
						Utils.showToast(ActivityTourDateDetail.this, "感兴趣失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	private void yue_like_cancel(String uid,String yue_id){
		Gson gs = new Gson();
		Yuebanbean ya = new Yuebanbean();
		ya.setUid(uid);
		ya.setYue_id(yue_id);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gs.toJson(ya),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,"http://www.travelapp.example/Api/Users/yue_like_cancel", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				System.out.println("我取消感兴趣数据"+str);
				try {
					JSONObject jo = new JSONObject(str);
					// Only a 2000 reply reverts the label to 感兴趣, and the click handler then sends
					// yue_like on the next tap.
					if (jo.getInt("retcode") == 2000) {
						interest_text.setText("感兴趣");
						// The shown count is parsed and decremented, so "5" becomes "4".
						date_item_favor_count.setText((Integer.parseInt(date_item_favor_count.getText().toString())-1)+"");
					} else {
						Utils.showToast(ActivityTourDateDetail.this, "取消感兴趣失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void yue_registration(String uid,String yue_id){
		Gson gs = new Gson();
		Yuebanbean ya = new Yuebanbean();
		ya.setUid(uid);
		ya.setYue_id(yue_id);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gs.toJson(ya),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,"http://www.travelapp.example/Api/Users/yue_registration", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				System.out.println("我取消感兴趣数据"+str);
				try {
					JSONObject jo = new JSONObject(str);
					// On success the label becomes 已报名, which routes the next tap on the sign-up
					// button to yue_registration_cancel.
					if (jo.getInt("retcode") == 2000) {
						sign_up_text.setText("已报名");
						// The sign-up count is parsed and incremented, so "2" becomes "3".
						date_item_sign_up_count.setText((Integer.parseInt(date_item_sign_up_count.getText().toString())+1)+"");
					} else {
						Utils.showToast(ActivityTourDateDetail.this, "报名失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void yue_registration_cancel(String uid,String yue_id){
		Gson gs = new Gson();
		Yuebanbean ya = new Yuebanbean();
		ya.setUid(uid);
		ya.setYue_id(yue_id);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gs.toJson(ya),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,"http://www.travelapp.example/Api/Users/yue_registration_cancel", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				System.out.println("我取消感兴趣数据"+str);
				try {
					JSONObject jo = new JSONObject(str);
					// On success the label reverts to 报名, so the next tap registers again.
					if (jo.getInt("retcode") == 2000) {
						sign_up_text.setText("报名");
						// The sign-up count is parsed and decremented, so "3" becomes "2".
						date_item_sign_up_count.setText((Integer.parseInt(date_item_sign_up_count.getText().toString())-1)+"");
					} else {
						Utils.showToast(ActivityTourDateDetail.this, "报名失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Reads the activity's list field, which get_yueban assigns just before it creates this
	 * adapter, so the count and the rows come from the latest reply.
	 */
	private class MessageAdapter extends BaseAdapter{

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
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Each call inflates a fresh row and ignores the recycled view passed in, so every row
			// is built from scratch.
			View view = LayoutInflater.from(ActivityTourDateDetail.this).inflate(R.layout.list_item_comment, null);
			 CircularImage comment_creator_portrait = (CircularImage)view.findViewById(R.id.comment_creator_portrait);
			 TextView comment_create_time = (TextView) view.findViewById(R.id.comment_create_time);
			 TextView comment_text = (TextView) view.findViewById(R.id.comment_text);
			 TextView comment_creator_name = (TextView)view.findViewById(R.id.comment_creator_name);
			 StarLayout comment_level = (StarLayout)view.findViewById(R.id.comment_level);
			 // The star widget is sized and set from the message's star value and then hidden, so
			 // ratings do not appear in the row.
			 comment_level.setStarCount(list.get(position).star, 20);
			 comment_level.setCurrentLevel(list.get(position).star);
			 comment_level.setVisibility(View.GONE);
			 // Comment avatars are relative paths like the creator portrait, so the same host
			 // prefix is added before loading through the shared bitmapUtils cache.
			 bitmapUtils.display(comment_creator_portrait, "http://www.travelapp.example/" + list.get(position).avatar);
			 comment_create_time.setText(list.get(position).dateline);
			 comment_text.setText(list.get(position).message);
			 comment_creator_name.setText(list.get(position).user_name);
			 return view;
		}
		
	}
}
